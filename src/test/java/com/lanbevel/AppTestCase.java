package com.lanbevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.WebService.Webservice;
import com.lanbevel.host.StartApp;
import com.lanbevel.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's tests: a fresh stub API server for each test, reached through the JVM's proxy
 * setting as the app's HTTP is in every run, and helpers to drive screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;
    private HttpServer errorPages;

    @Before
    public void startServer() {
        // The host's clock starts near 1970; a device's shows today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        serverBack();
    }

    /** Points the app's HTTP at this test's stub server (again). */
    protected void serverBack() {
        System.setProperty("http.proxyPort", "" + server.port());
    }

    /** From now on requests find nothing listening, as when the network is down. */
    protected static void serverOutOfReach() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + socket.getLocalPort());
        }
    }

    @After
    public void stopServer() {
        server.stop();
        if (errorPages != null) {
            errorPages.stop(0);
        }
    }

    /** From now on every request gets a gateway's HTML error page instead of the API's JSON. */
    protected void answerWithErrorPage() throws IOException {
        errorPages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPages.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPages.start();
        System.setProperty("http.proxyPort", "" + errorPages.getAddress().getPort());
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

    /** Whether a progress dialog still blocks the screen. */
    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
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

    /** The message an ErrorDialog shows. */
    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Posts form fields to the API as the app does and returns the answer. */
    protected static JSONObject api(String url, String... fields) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return new JSONObject(Webservice.Send_data(map, url));
    }

    /** Registers a school through the API; returns its id and the password the server prints. */
    protected static String[] register(String mobile, String name) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        JSONObject registered;
        try {
            registered = api(share.REGISTER_URL, "school_type", "Government", "schooltype", "Primary",
                    "district", "Rajpur", "taluka", "Rajpur East", "village", "Bhadra", "address", "Station Road",
                    "pincode", "380002", "principal_no", "9800000000", "principal_name", "Meena Shah",
                    "latitude", "23.0", "longitude", "72.5", "first_name", "Ravi", "middle_name", "K",
                    "last_name", "Patel", "mobile_no", mobile, "email", "t@example.com", "dob", "01-01-1990",
                    "whatsapp_no", mobile, "school_name", name, "dise_code", "24070100199",
                    "standard", "[{\"std\":\"5\",\"student\":\"30\"}]");
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("Password for " + mobile + ": (\\S+)").matcher(printed.toString());
        assertTrue(m.find());
        return new String[] {registered.getJSONObject("response").getString("school_id"), m.group(1)};
    }
}
