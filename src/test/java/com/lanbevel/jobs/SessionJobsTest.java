/*
 * Drives the app's session flows under Robolectric against the server set up by AppTestCase:
 * school, guest and admin login, forgot password, first-login and settings password changes,
 * splash routing by saved session, logout, and an unreachable server. Most tests launch an
 * activity, fill its EditTexts and click, then check what comes next. That can be the next started
 * activity, the TinyDB values stored under share keys, or the message of the latest dialog.
 * Several tests also call the server directly through api to prove a password really changed
 * there.
 */
package com.lanbevel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.lanbevel.Activity.Admin_HomeActivity;
import com.lanbevel.Activity.Admin_LoginActivity;
import com.lanbevel.Activity.ChangePasswordActivity;
import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.LoginActivity;
import com.lanbevel.Activity.School_ChangePasswordActivity;
import com.lanbevel.Activity.SettingsActivity;
import com.lanbevel.Activity.SplashScreen;
import com.lanbevel.AppTestCase;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.WebService.Webservice;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

public class SessionJobsTest extends AppTestCase {

    @Test
    public void schoolLoginStoresProfileAndOpensHome() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.edt_password)).setText("school123");
        click(login, R.id.btn_login);
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals(4, tinyDB().getInt(share.SCHOOL_ID));
        assertEquals(2, tinyDB().getListObject(share.STANDARD).size());
        assertTrue(textOf(home.getWindow().getDecorView()).contains("Rajpur Primary School"));
    }

    @Test
    public void splashRoutesBySavedSession() {
        SplashScreen splash = launch(SplashScreen.class);
        // After 1900 ms nothing has started yet, so the splash delay is longer than that;
        // afterSplash then idles two more seconds before reading the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(afterSplash(splash) instanceof LoginActivity);

        // A saved school session routes to HomeActivity.
        loginSeedSchool();
        assertTrue(afterSplash(launch(SplashScreen.class)) instanceof HomeActivity);

        // Clearing first drops the seeded school data, so only the guest flags remain.
        tinyDB().clear();
        tinyDB().putBoolean(share.IS_LOGIN, true);
        tinyDB().putString(share.LOGIN_TYPE, "Guest");
        assertTrue(afterSplash(launch(SplashScreen.class)) instanceof HomeActivity);

        // IS_LOGIN is still true from the guest step, so changing only the type is enough to route
        // to Admin_HomeActivity.
        tinyDB().putString(share.LOGIN_TYPE, share.ADMIN);
        assertTrue(afterSplash(launch(SplashScreen.class)) instanceof Admin_HomeActivity);

        loginSeedSchool();
        // A school session whose IS_CHANGE_PASS is 0 makes the splash clear the session and return
        // to login, which is why IS_LOGIN and SCHOOL_ID read false and 0 afterwards.
        tinyDB().putInt(share.IS_CHANGE_PASS, 0);
        assertTrue(afterSplash(launch(SplashScreen.class)) instanceof LoginActivity);
        assertFalse(tinyDB().getBoolean(share.IS_LOGIN));
        assertEquals(0, tinyDB().getInt(share.SCHOOL_ID));
    }

    @Test
    public void schoolLoginChecksFieldsAndShowsServerMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.edt_login_mobile);
        EditText password = login.findViewById(R.id.edt_password);
        String badMobile = login.getString(R.string.error_mobile_no);
        // Validation order: an empty mobile fails first, and so does the nine-digit 987654321;
        // only ten digits move on to the password check.
        click(login, R.id.btn_login);
        assertEquals(badMobile, "" + mobile.getError());
        mobile.setText("987654321");
        // Clearing the error makes the next assertion see an error set by the second click, not
        // the one left over from the first.
        mobile.setError(null);
        click(login, R.id.btn_login);
        assertEquals(badMobile, "" + mobile.getError());
        mobile.setText("9876543210");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.error_password), "" + password.getError());
        // Failed validation must send nothing: after idling, no dialog may exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // The server's own message for a bad password is shown verbatim, and the app neither
        // navigates nor marks the session logged in.
        password.setText("wrong");
        click(login, R.id.btn_login);
        Dialog wrong = waitForDialog(null);
        assertEquals("Wrong password", message(wrong));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(tinyDB().getBoolean(share.IS_LOGIN));

        // The earlier dialog is passed to waitForDialog so the try-again dialog is told apart from
        // the wrong-password one; the progress indicator must also be hidden afterwards.
        answerWithErrorPage();
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.try_again), message(waitForDialog(wrong)));
        assertFalse(progressShowing());
    }

    @Test
    public void guestLoginOpensGuestHome() {
        LoginActivity login = launch(LoginActivity.class);
        // A guest login needs no fields; the home screen then shows "Guest" as its title and the
        // feedback label on the complaint entry.
        click(login, R.id.txt_guest_login);
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals("Guest", textOf(home.findViewById(R.id.txt_title_home)).trim());
        assertEquals(home.getString(R.string.feedback), textOf(home.findViewById(R.id.txt_complain)).trim());
        assertTrue(tinyDB().getBoolean(share.IS_LOGIN));
    }

    @Test
    public void forgotPasswordChecksMobileAndResetsPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.txt_forgot_password);
        Dialog dialog = waitForDialog(null);
        EditText mobile = dialog.findViewById(R.id.edt_forgot_mobile);
        // Five digits fail the same ten-digit rule, and the forgot dialog stays open so the user
        // can correct the number.
        mobile.setText("98765");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(login.getString(R.string.error_mobile_no), "" + mobile.getError());
        assertTrue(dialog.isShowing());

        mobile.setText("9876543210");
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(login.getString(R.string.fg_pass_msg), message(waitForDialog(dialog)));
        // After the reset, the seeded password school123 is refused with code 401, proving the
        // server really replaced it.
        assertEquals("401", api(share.LOGIN_URL, "mobile_no", "9876543210", "password", "school123")
                .getString("code"));
    }

    @Test
    public void adminLoginChecksFieldsStoresTypeAndOpensAdminHome() {
        Admin_LoginActivity login = launch(Admin_LoginActivity.class);
        EditText email = login.findViewById(R.id.edt_admin_login_email);
        EditText password = login.findViewById(R.id.edt_admin_password);
        // Admin validation order: empty email, then an address without a dot after the @, then an
        // empty password; none of these may open a dialog.
        click(login, R.id.btn_admin_login);
        assertEquals(login.getString(R.string.error_email_admin), "" + email.getError());
        email.setText("mandir@example");
        click(login, R.id.btn_admin_login);
        assertEquals(login.getString(R.string.error_invalid_email), "" + email.getError());
        email.setText("mandir@example.com");
        click(login, R.id.btn_admin_login);
        assertEquals(login.getString(R.string.error_password), "" + password.getError());
        assertNull(ShadowDialog.getLatestDialog());

        // An address with a hyphen and several subdomains passes local validation and reaches the
        // server, which answers that it is not registered.
        email.setText("mandir@mail-2.Rajpur.example.org");
        password.setText("mandir123");
        click(login, R.id.btn_admin_login);
        assertEquals("This email is not registered", message(waitForDialog(null)));
        email.setText("mandir@example.com");
        click(login, R.id.btn_admin_login);
        // A valid admin login stores the ADMIN type plus the type and mandir ids "1" the server
        // returns.
        assertTrue(next(login) instanceof Admin_HomeActivity);
        assertEquals(share.ADMIN, tinyDB().getString(share.LOGIN_TYPE));
        assertEquals("1", tinyDB().getString(share.IS_TYPE));
        assertEquals("1", tinyDB().getString(share.MANDIR_ID));
    }

    @Test
    public void firstLoginChangesPasswordThenHomeAndSplashGoHome() throws Exception {
        // A freshly registered and approved school has not changed its password yet, so logging in
        // with the server-printed password leads to ChangePasswordActivity instead of home.
        String password = registerApprovedSchool("9123456780");
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_mobile)).setText("9123456780");
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        click(login, R.id.btn_login);
        Activity change = next(login);
        assertTrue(change instanceof ChangePasswordActivity);

        ((EditText) change.findViewById(R.id.edt_old_password)).setText("not" + password);
        ((EditText) change.findViewById(R.id.edt_new_password)).setText("fresh456");
        ((EditText) change.findViewById(R.id.edt_confirm_password)).setText("fresh456");
        click(change, R.id.btn_change_password);
        Dialog wrong = waitForDialog(null);
        assertEquals("Old password is wrong", message(wrong));
        ((EditText) change.findViewById(R.id.edt_old_password)).setText(password);
        click(change, R.id.btn_change_password);
        Dialog done = waitForDialog(wrong);
        assertEquals(change.getString(R.string.msg_change_pass), message(done));
        // Pressing OK on the success dialog is what opens HomeActivity.
        done.findViewById(R.id.btn_ok).performClick();
        assertTrue(next(change) instanceof HomeActivity);

        // The splash now goes home rather than back to login, and the server reports
        // is_change_pass 1 for the new password.
        assertTrue(afterSplash(launch(SplashScreen.class)) instanceof HomeActivity);
        JSONObject again = api(share.LOGIN_URL, "mobile_no", "9123456780", "password", "fresh456");
        assertEquals(1, again.getJSONObject("response").getInt(share.IS_CHANGE_PASS));
    }

    @Test
    public void settingsChangesPasswordOnServer() throws Exception {
        loginSeedSchool();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.txt_settings);
        Activity settings = next(home);
        assertTrue(settings instanceof SettingsActivity);
        // The path Home, Settings, change password opens the school variant of the change screen.
        click(settings, R.id.txt_change_password);
        Activity change = next(settings);
        assertTrue(change instanceof School_ChangePasswordActivity);

        ((EditText) change.findViewById(R.id.edt_scl_old_password)).setText("school123");
        ((EditText) change.findViewById(R.id.edt_scl_new_password)).setText("newpass9");
        ((EditText) change.findViewById(R.id.edt_scl_confirm_password)).setText("newpass9");
        click(change, R.id.btn_scl_change_password);
        Dialog done = waitForDialog(null);
        assertEquals(change.getString(R.string.msg_change_pass), message(done));
        done.findViewById(R.id.btn_ok).performClick();
        // Here OK finishes the change screen instead of starting another activity.
        assertTrue(change.isFinishing());
        // The new password now logs in with code "200" on the server.
        assertEquals("200", api(share.LOGIN_URL, "mobile_no", "9876543210", "password", "newpass9")
                .getString("code"));
    }

    @Test
    public void logoutFromSettingsAndAdminHomeClearsSession() {
        loginSeedSchool();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.txt_settings);
        Activity settings = next(home);
        click(settings, R.id.txt_logout);
        // Logout must clear the school session and return to LoginActivity.
        assertTrue(next(confirmLogout(settings)) instanceof LoginActivity);
        assertFalse(tinyDB().getBoolean(share.IS_LOGIN));
        assertEquals(0, tinyDB().getInt(share.SCHOOL_ID));

        // Sets up an admin session directly in TinyDB; after admin logout the stored login type
        // reads as an empty string.
        tinyDB().putBoolean(share.IS_LOGIN, true);
        tinyDB().putString(share.LOGIN_TYPE, share.ADMIN);
        Admin_HomeActivity admin = launch(Admin_HomeActivity.class);
        click(admin, R.id.txt_admin_logout);
        assertTrue(next(confirmLogout(admin)) instanceof LoginActivity);
        assertEquals("", tinyDB().getString(share.LOGIN_TYPE));
    }

    @Test
    public void unreachableServerGivesEmptyAnswerAndInternetError() throws Exception {
        // With the server out of reach, both Webservice calls return an empty string instead of
        // throwing, and the login screen shows the internet-connection error.
        serverOutOfReach();
        assertEquals("", Webservice.Send_data(new HashMap<>(), share.LOGIN_URL));
        assertEquals("", Webservice.GET(share.GET_CDLIST_URL));
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.edt_password)).setText("school123");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.error_internet_conn), message(waitForDialog(null)));
    }

    /**
     * Idles the main looper two seconds past the splash delay, then returns the activity the
     * splash started.
     */
    private static Activity afterSplash(SplashScreen splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash);
    }

    /**
     * Checks the logout dialog's text, confirms it, and returns the same activity so the caller
     * can read what it started next.
     */
    private static Activity confirmLogout(Activity from) {
        Dialog dialog = waitForDialog(null);
        assertEquals(from.getString(R.string.logout_confirm), textOf(dialog.findViewById(R.id.logout_msg)).trim());
        dialog.findViewById(R.id.btn_yes).performClick();
        return from;
    }



    /** Registers a school, approves it as an admin would, and returns the password the server prints. */
    private static String registerApprovedSchool(String mobile) throws Exception {
        // register returns the school id first and the password second; approving with mandir and
        // distributer id 1 must answer "200".
        String[] school = register(mobile, "Amli School");
        assertEquals("200", api(share.ADMIN_SCHOOL_APPROVE, "school_id", school[0], "mandir_id", "1",
                "distributer_id", "1", "is_approved", "1").getString("code"));
        return school[1];
    }
}
