/*
 * Robolectric tests for the screens reached from the Home tab's cards: notifications, homework,
 * subjects with their submitted answers, and fees. The @Before step seeds one class with two
 * subjects, two homework items in different sections, a notification and one month's fee record.
 * It then signs in and keeps the dashboard. Each test opens its screen by clicking a card and
 * following the activity it starts, and calls row so the list rows exist before they are read.
 */
package com.welvatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welvatec.student.HomeWork.HomeWorkActivity;
import com.welvatec.student.HomeWork.SubmitHomeWorkActivity;
import com.welvatec.student.HomeWork.VideoPlayerActivity;
import com.welvatec.student.HomeWork.ViewSubmittedHomeWorkActivity;
import com.welvatec.student.Setting.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class SchoolTest extends AppTest {
    /**
     * A fixed send time in epoch milliseconds; expected date and time strings are computed by the
     * screens' own formatters rather than written out.
     */
    private static final long SENT = 1700000000000L;

    private FragmentActivity dashboard;

    @Before
    public void seedSchool() {
        seed("AdminNotifications/a1", map("notificationTitle", "Holiday", "notificationBody", "Closed on Monday", "timestamp", SENT));
        // Subjects and HomeWork are keyed by class c1, the class assigned to the student seeded by
        // the base class.
        seed("Subjects/c1/sb1", map("subjectId", "m1", "subjectName", "Maths"));
        seed("Subjects/c1/sb2", map("subjectId", "e1", "subjectName", "English"));
        seed("HomeWork/c1/h1", map("title", "Fractions", "body", "Page 12", "image", "https://files.school.test/h1.png",
                "videoUrl", "https://files.school.test/h1.mp4", "subjectId", "m1", "teacherId", "t1",
                "classId", "c1", "sectionId", "s1", "timestamp", SENT));
        // Same class but section s2, so it must be filtered out of the homework list, leaving one
        // row.
        seed("HomeWork/c1/h2", map("title", "Other section", "body", "-", "subjectId", "e1", "sectionId", "s2", "timestamp", SENT));
        seed("Classes/k1", map("classId", "c1", "className", "Grade 5"));
        seed("Sections/c1/x1", map("sectionId", "s1", "sectionName", "Blue"));
        // Fee records sit under class and then student id; this is the challan that spinner index
        // 3 is expected to show.
        seed("Fees/c1/ali/f1", map("month", "March", "challanNo", "1001", "schoolFees", "5000", "issueDate", "01-03-2026",
                "dueDate", "10-03-2026", "sportsFund", "100", "miscCharges", "50", "registrationFees", "0",
                "magazineCharges", "30", "practicalCharges", "70", "examFees", "200", "annualFunds", "150",
                "totalAmount", "5600", "feesId", "f1"));
        dashboard = dashboard();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsListTheirRowsWithTheTime() {
        Activity notifications = open(dashboard, R.id.notification);
        View row = row(notifications, 0);
        assertEquals("Holiday", text(row, R.id.notificationTitle));
        assertEquals("Closed on Monday", text(row, R.id.notificationBody));
        // Comparing against NotificationActivity.getTime keeps the test independent of the device
        // time zone.
        assertEquals(NotificationActivity.getTime(SENT), text(row, R.id.time));
    }

    @Test
    public void homeworkListsOnlyTheStudentsSectionWithItsSubject() {
        Activity homework = open(dashboard, R.id.homeWorkCard);
        View row = row(homework, 0);
        // Counting adapter items, not visible views, shows that the s2 item was dropped from the
        // data.
        assertEquals(1, ((RecyclerView) homework.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Fractions", text(row, R.id.homeworkTitle));
        // The row shows the subject's name, found through subjectId m1 among the seeded subjects,
        // not the raw id.
        assertEquals("Maths", text(row, R.id.subject));
        assertEquals(HomeWorkActivity.getDate(SENT), text(row, R.id.date));
        assertEquals(HomeWorkActivity.getTime(SENT), text(row, R.id.time));
    }

    @Test
    public void homeworkImageDownloadsAndCloses() {
        Activity homework = open(dashboard, R.id.homeWorkCard);
        row(homework, 0).findViewById(R.id.image).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.imageDownload).performClick();
        // Robolectric's DownloadManager shadow records requests without fetching anything.
        ShadowDownloadManager downloads = shadowOf(homework.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("https://files.school.test/h1.png", shadowOf(downloads.getRequest(0)).getUri().toString());
        preview.findViewById(R.id.btnIvClose).performClick();
        assertFalse(preview.isShowing());

        // Removing only the image child updates the live list; the second download tap must add no
        // request and show a toast instead.
        seed("HomeWork/c1/h1/image", null);
        row(homework, 0).findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageDownload).performClick();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("No image to download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listScreensReleaseTheirListenersWhenLeft() {
        int listeners = listeners();
        for (int card : new int[] {R.id.notification, R.id.homeWorkCard, R.id.subjectsCard}) {
            Activity list = open(dashboard, card);
            row(list, 0);
            // Stopping each list screen must return the database's listener count to the baseline,
            // so every screen releases what it registered when it started.
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(list);
            assertEquals(listeners, listeners());
        }
    }

    @Test
    public void homeworkVideoPlaysItsUrl() {
        Activity homework = open(dashboard, R.id.homeWorkCard);
        row(homework, 0).findViewById(R.id.video).performClick();
        // Starts the player that the row's click asked for, with the video URL as its extra.
        Activity player = follow(homework);
        assertTrue(player instanceof VideoPlayerActivity);
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("https://files.school.test/h1.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void submittedHomeworkIsStoredAndListedUnderItsSubject() {
        Activity homework = open(dashboard, R.id.homeWorkCard);
        row(homework, 0).findViewById(R.id.submit).performClick();
        Activity submit = follow(homework);
        assertTrue(submit instanceof SubmitHomeWorkActivity);
        assertEquals("Fractions", text(submit.getWindow().getDecorView(), R.id.homeworkTitle));
        EditText answer = submit.findViewById(R.id.answer);
        // The first tap with an empty answer must show the error and write nothing.
        submit.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Enter Answer", answer.getError().toString());
        assertNull(read("SubmittedHomeWork/ali"));

        answer.setText("3/4");
        submit.findViewById(R.id.submitBtn).performClick();
        // finish runs synchronously after the write is issued, so isFinishing is already true.
        assertTrue(submit.isFinishing());
        // The push key is generated, so the record is taken as the only value under the student's
        // node.
        Map<String, Object> stored = (Map<String, Object>) ((Map<String, Object>) read("SubmittedHomeWork/ali")).values().iterator().next();
        // The timestamp is copied from the stored map because it is the clock time at submit and
        // cannot be predicted.
        assertEquals(map("subjectId", "m1", "teacherId", "t1", "classId", "c1", "sectionId", "s1", "title", "Fractions",
                "body", "Page 12", "answer", "3/4", "timestamp", stored.get("timestamp")), stored);

        Activity subjects = open(dashboard, R.id.subjectsCard);
        assertEquals("Maths", text(row(subjects, 0), R.id.subjectName));
        row(subjects, 0).findViewById(R.id.submitted).performClick();
        Activity submitted = follow(subjects);
        assertTrue(submitted instanceof ViewSubmittedHomeWorkActivity);
        // The subject's name travels as an extra and becomes the toolbar title.
        assertEquals("Maths", ((AppCompatActivity) submitted).getSupportActionBar().getTitle().toString());
        assertEquals("3/4", text(row(submitted, 0), R.id.answer));

        // The second subject has no submissions, so its list must be empty.
        row(subjects, 1).findViewById(R.id.submitted).performClick();
        assertEquals(0, ((RecyclerView) follow(subjects).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void feesShowTheMonthsChallanAndSaveItAsPdf() throws Exception {
        Activity fees = open(dashboard, R.id.feesCard);
        // The class and section names are expected to come from Classes and Sections, matched by
        // the ids in the student record.
        assertEquals("Ali Khan", text(fees.getWindow().getDecorView(), R.id.studentName));
        assertEquals("R-17", text(fees.getWindow().getDecorView(), R.id.studentId));
        assertEquals("Grade 5", text(fees.getWindow().getDecorView(), R.id.studentClass));
        assertEquals("Blue", text(fees.getWindow().getDecorView(), R.id.studentSection));

        Spinner months = fees.findViewById(R.id.monthSpinner);
        View panel = fees.findViewById(R.id.feesLinear);
        // Index 3 is the month with a seeded challan; the panel must show its number and total.
        months.setSelection(3);
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1001", text(panel, R.id.challanNo));
        assertEquals("5600", text(panel, R.id.totalAmount));
        // Other selections, index 0 and 4 here, must hide the panel again.
        months.setSelection(0);
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        months.setSelection(4);
        idle();
        assertEquals(View.GONE, panel.getVisibility());

        months.setSelection(3);
        idle();
        fees.findViewById(R.id.downloadPdf).performClick();
        // The file name is built from the challan number inside a fixed folder in external
        // storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "ExampleSchoolFees/ChallanNo# 1001.pdf");
        String content = new String(Files.readAllBytes(pdf.toPath()), "US-ASCII");
        // Checking the header and a single-page count confirms that a one-page PDF was written,
        // without parsing it.
        assertTrue(content.startsWith("%PDF-1.4"));
        assertTrue(content.contains("/Count 1 "));
    }
}
