/*
 * Robolectric tests of the dashboard's settings tab, each reaching it through settings() and
 * clicking one row at a time. One test checks that the profile, about, terms and privacy rows open
 * screens with the expected text, and that share starts a chooser wrapping a plain-text send
 * intent. The other opens the logout dialog twice. Its cancel button must leave the user signed in
 * and start nothing. Its logout button must clear the task, delete the user's record, sign out and
 * land on the login screen.
 */
package com.welvatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.welvatec.student.Auth.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    /**
     * Switches the dashboard to its settings tab before returning it, because the tests find their
     * rows in the fragment view that shown(dashboard) returns.
     */
    private FragmentActivity settings() {
        FragmentActivity dashboard = dashboard();
        dashboard.findViewById(R.id.settingTab).performClick();
        idle();
        return dashboard;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowOpensItsScreen() {
        FragmentActivity dashboard = settings();
        Activity profile = open(dashboard, R.id.profileLinear);
        assertEquals("Ali", text(profile, R.id.firstName));
        assertEquals("Khan", text(profile, R.id.lastName));
        assertEquals("R-17", text(profile, R.id.studentId));

        // profile is used here only as a Context for reading the expected string resources.
        assertEquals(profile.getString(R.string.about_us_text), text(open(dashboard, R.id.aboutLinear), R.id.infoText));
        assertEquals(profile.getString(R.string.terms_text), text(open(dashboard, R.id.termLinear), R.id.infoText));
        assertEquals(profile.getString(R.string.privacy_text), text(open(dashboard, R.id.privacyLinear), R.id.infoText));

        // Share opens no screen of the app: the next started intent is the chooser, and the send
        // intent rides inside it as EXTRA_INTENT.
        shown(dashboard).getView().findViewById(R.id.shareLinear).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void logoutRemovesTheUserSignsOutAndCancelReturns() {
        // The record is seeded first, so the later null read shows that logout removed it rather
        // than that it never existed.
        seed("Users/ali", map("email", "ali@school.test"));
        FragmentActivity dashboard = settings();

        shown(dashboard).getView().findViewById(R.id.logoutLinear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        shown(dashboard).getView().findViewById(R.id.logoutLinear).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.logoutButton).performClick();
        assertFalse(dialog.isShowing());
        // the signed-in screens go with the old task
        assertTrue((shadowOf(dashboard).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(read("Users/ali"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Activity login = follow(dashboard);
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.loginBtn));
    }
}
