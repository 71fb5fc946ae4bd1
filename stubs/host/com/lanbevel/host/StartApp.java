/*
 * Host for running the app: stands in for a device. It starts the stub web API server
 * (com.lanbevel.stub.StubServer), points the app's HTTP at it through the JVM's proxy setting,
 * launches SplashScreen under Robolectric as the launcher would, waits out the splash delay and
 * prints the screen the app reaches.
 */
package com.lanbevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanbevel.Activity.SplashScreen;
import com.lanbevel.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Started: " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = next == null ? null : classOf(next);
        if (screen != null) {
            Robolectric.buildActivity(screen, next).setup();
        }
        System.out.println("Reached: " + (screen == null ? "nothing" : screen.getSimpleName()));
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
