package com.lanbevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.host.StartApp;
import com.lanbevel.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh stub API server for each test, reached through the JVM's proxy
 * setting as the app's HTTP is in every run, and helpers to drive screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static TinyDB tinyDB() {
        return new TinyDB(RuntimeEnvironment.getApplication());
    }

    /** Stores the seed school's login as LoginActivity does after a first-time-changed login. */
    protected static void loginSeedSchool() {
        TinyDB db = tinyDB();
        db.putString(share.LOGIN_TYPE, share.SCHOOL);
        db.putBoolean(share.IS_LOGIN, true);
        db.putInt(share.IS_CHANGE_PASS, 1);
        db.putInt(share.SCHOOL_ID, 4);
        db.putString(share.SCHOOL_NAME, "Rajpur Primary School");
    }

    /** Runs the main looper until the condition holds, while background tasks do their HTTP. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Waits for the activity that {@code from} starts, then creates it from that intent. */
    protected static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(StartApp.classOf(started[0]), started[0]).setup().get();
    }

    /** Waits for a dialog other than the progress dialog to show, and returns it. */
    protected static Dialog waitForDialog(Dialog before) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** All texts shown in a view tree, joined, for checking what the user reads. */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
