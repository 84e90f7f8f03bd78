/*
 * Robolectric tests of the Home tab, each starting from sign-in. They cover the news pager built
 * from News records, subscribing an address by mail through a local SMTP server, and rejecting an
 * invalid address before any dialog opens.
 */
package com.welvatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.welvatec.student.Constant.EmailCredentials;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import javax.mail.internet.MimeMessage;

public class HomeTest extends AppTest {

    @Test
    public void newsPagerShowsEveryNewsItem() {
        seed("News/n1", map("title", "Sports day", "body", "Friday on the main field"));
        seed("News/n2", map("title", "Exams", "body", "They start in March"));
        FragmentActivity dashboard = dashboard();
        View home = shown(dashboard).getView();
        ViewPager pager = home.findViewById(R.id.myViewPagerHome);
        assertEquals(2, pager.getAdapter().getCount());
        // ViewPager populates its pages while measuring, so the first page becomes child 0 and can
        // be read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals("Sports day", ((TextView) pager.getChildAt(0).findViewById(R.id.newsTitle)).getText().toString());
        assertEquals("Friday on the main field", ((TextView) pager.getChildAt(0).findViewById(R.id.newsBody)).getText().toString());

        // news that comes after the tab is left reaches no view of it
        dashboard.findViewById(R.id.settingTab).performClick();
        idle();
        // The count stays at two, so once the tab is replaced its data listener no longer feeds
        // this pager.
        seed("News/n3", map("title", "Holiday", "body", "Monday"));
        idle();
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void subscribeMailsTheTypedAddress() throws Exception {
        // Port 0 lets the test server pick a free port, which is then handed to the mail task
        // through the system properties it reads.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("mail.smtp.password", "secret");
        // Registers the sender account on the test server so the authenticated login succeeds.
        smtp.setUser(EmailCredentials.EMAIL, EmailCredentials.EMAIL, "secret");
        try {
            View home = shown(dashboard()).getView();
            EditText edt = home.findViewById(R.id.edt);
            edt.setText("parent@home.test");
            home.findViewById(R.id.clickBtn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.finishBtn).performClick();
            // The field is expected to be empty right after the dialog is confirmed.
            assertEquals("", edt.getText().toString());
            // The mail is sent on a background thread, so the test waits up to ten seconds for one
            // message.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("parent@home.test", mail.getAllRecipients()[0].toString());
            assertEquals(EmailCredentials.EMAIL, mail.getFrom()[0].toString());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound for
            // later tests.
            smtp.stop();
        }
    }

    @Test
    public void anInvalidEmailShowsTheErrorAndNoDialog() {
        View home = shown(dashboard()).getView();
        EditText edt = home.findViewById(R.id.edt);
        edt.setText("not an email");
        home.findViewById(R.id.clickBtn).performClick();
        assertEquals("Please Enter Email", edt.getError().toString());
        // No dialog may have been shown at all, which shows that the check runs before the dialog
        // opens.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
