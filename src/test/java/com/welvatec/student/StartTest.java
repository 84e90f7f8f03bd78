package com.welvatec.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.welvatec.student.Auth.LoginActivity;
import com.welvatec.student.Dashboard.DashboardFragments.HomeFragment;
import com.welvatec.student.Dashboard.DashboardFragments.SettingFragment;
import com.welvatec.student.Dashboard.HomeDashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void launcherSignsInAndDashboardSwitchesTabs() {
        Activity login = signIn("ali@school.test", "secret");
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.isFinishing());
        assertEquals("ali", FirebaseAuth.getInstance().getUid());

        FragmentActivity dashboard = (FragmentActivity) follow(login);
        assertTrue(dashboard instanceof HomeDashboardActivity);
        assertTrue(shown(dashboard) instanceof HomeFragment);
        dashboard.findViewById(R.id.settingTab).performClick();
        idle();
        assertTrue(shown(dashboard) instanceof SettingFragment);
        dashboard.findViewById(R.id.homeTab).performClick();
        idle();
        assertTrue(shown(dashboard) instanceof HomeFragment);

        // a student already signed in goes straight on
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(HomeDashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedAndAFailedSignInIsTold() {
        // An empty password is refused at the field check: the error sits on the EditText, no user
        // is set and no screen is started.
        Activity login = signIn("ali@school.test", "");
        assertEquals("Please Enter Password", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = signIn("", "secret");
        assertEquals("Please Enter Email", ((EditText) login.findViewById(R.id.email)).getError().toString());

        // "ali" passes the field checks but has no '@', so the stub's indexOf('@') < 1 test fails
        // the sign-in, and the app shows the exception's message as a toast.
        login = signIn("ali", "secret");
        assertEquals("The email address is badly formatted.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
