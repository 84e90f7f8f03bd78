package com.welvatec.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts each test with an empty database and nobody signed in, and walks the app as a student
 * would: from the launcher through the dashboard to the screen under test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetStandIns() {
        // Drops the cached instances so the next getInstance builds a new database and auth, with
        // nobody signed in.
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        // Class c1 and section s1 are what the school data in SchoolTest is filed under.
        seed("Students/ali", map("firstName", "Ali", "lastName", "Khan", "studentId", "R-17",
                "assignedClass", "c1", "assignedSection", "s1"));
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value. An odd count overruns the array, and a non-String key
        // fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    protected static void seed(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    protected static Object read(String path) {
        return ReflectionHelpers.callInstanceMethod(FirebaseDatabase.getInstance(), "read",
                ReflectionHelpers.ClassParameter.from(String.class, path));
    }

    /** How many listeners the database holds now. */
    protected static int listeners() {
        return ((List<?>) ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "registrations")).size();
    }

    protected static void idle() {
        // Runs posted main-thread work, such as completion listeners and database callbacks,
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity that the manifest names. */
    protected static Activity launch() {
        // Resolving through the package manager tests the manifest's launcher entry, not a named
        // class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
    }

    protected static Activity signIn(String email, String password) {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // Lets the sign-in completion run so the login screen starts the dashboard.
        idle();
        return login;
    }

    /** Signs the seeded student in and opens the dashboard that the login screen starts. */
    protected static FragmentActivity dashboard() {
        return (FragmentActivity) follow(signIn("ali@school.test", "secret"));
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Built with setup, so the new activity runs through create, start and resume as the
        // system would run it.
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        idle();
        return activity;
    }

    protected static Fragment shown(FragmentActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks a card or row of the Home or Settings tab and opens the screen it starts. */
    protected static Activity open(FragmentActivity dashboard, int viewId) {
        shown(dashboard).getView().findViewById(viewId).performClick();
        return follow(dashboard);
    }

    /** Lays the list out so that its rows exist, and returns the view of one row. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates rows only after a measure and a layout; 1080 by 1920 px fits the
        // seeded lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }
}
