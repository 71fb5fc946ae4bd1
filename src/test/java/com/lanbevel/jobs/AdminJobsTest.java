/*
 * Drives the admin screens end to end against the stub server that AppTestCase starts for each
 * test. Each test first seeds state, either through direct API calls or by writing login keys into
 * TinyDB with loginAdmin. It then launches a screen, waits for its background loads, and clicks
 * through rows, spinners and dialogs. Last, it checks the outcome both on screen and by asking the
 * API again. The screens' list fields are static, so openSchools and the prasang tests clear them
 * before launching, because the waits count their entries.
 */
package com.lanbevel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.AddComplainActivity;
import com.lanbevel.Activity.Admin_ComplainActivity;
import com.lanbevel.Activity.Admin_HomeActivity;
import com.lanbevel.Activity.Admin_LoginActivity;
import com.lanbevel.Activity.Admin_PrasangActivity;
import com.lanbevel.Activity.Admin_PrasangDetailActivity;
import com.lanbevel.Activity.Admin_SchoolActivity;
import com.lanbevel.Activity.Admin_SchoolDetailActivity;
import com.lanbevel.Activity.Admin_ViewComplainActivity;
import com.lanbevel.Activity.LoginActivity;
import com.lanbevel.AppTestCase;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.WebService.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;


public class AdminJobsTest extends AppTestCase {


    /**
     * assertOpened takes the next started intent right after each click, so the three menu entries
     * are checked one at a time. Only accepting the logout confirmation leads to LoginActivity and
     * a cleared IS_LOGIN.
     */
    @Test
    public void adminHomeOpensSchoolsPrasangsComplaintsAndLogsOut() {
        // isType "0" with mandir "0" is the same pair the direct API calls below use to list every
        // school; the mandir-scoped case with "1", "1" is tested separately.
        loginAdmin("0", "0");
        Admin_HomeActivity home = launch(Admin_HomeActivity.class);
        click(home, R.id.txt_school);
        assertOpened(home, Admin_SchoolActivity.class);
        click(home, R.id.txt_prasangs);
        assertOpened(home, Admin_PrasangActivity.class);
        click(home, R.id.txt_complains);
        assertOpened(home, Admin_ComplainActivity.class);
        click(home, R.id.txt_admin_logout);
        // Passing null means any showing dialog that is not a progress dialog counts, which here
        // is the logout confirmation.
        Dialog logout = waitForDialog(null);
        assertTrue(textOf(logout.getWindow().getDecorView()).contains("Are you sure you want to log out?"));
        logout.findViewById(R.id.btn_yes).performClick();
        // The three menu intents were already taken off the queue above, so this sees only what
        // the yes button started.
        assertOpened(home, LoginActivity.class);
        assertFalse(tinyDB().getBoolean(share.IS_LOGIN));
    }

    @Test
    public void adminApprovesRegisteredSchoolWhichThenLogsIn() throws Exception {
        // register returns {school_id, password}; only the password is kept, to log in as this
        // school once it is approved.
        String password = register("9000000001", "Amli Vidyalaya")[1];
        loginAdmin("0", "0");
        // Two rows are expected: the seed school plus the one just registered.
        Admin_SchoolActivity list = openSchools(2);
        assertTrue(textOf(list.findViewById(R.id.recycler_school_all)).contains("Pending"));
        Admin_SchoolDetailActivity detail = openRow(list, R.id.recycler_school_all, "Amli Vidyalaya");
        // Position 2 of the mandir spinner and position 1 of the distributor spinner come back as
        // mandir_id 2 and distributer_id 3 in the login below, so spinner positions are not ids.
        select(detail, R.id.spinner_mandir, 2);
        select(detail, R.id.spinner_distributor, 1);
        // No button is pressed: choosing both spinners is enough to save them and show the
        // confirmation.
        Dialog updated = waitForDialog(null);
        assertTrue(textOf(updated.getWindow().getDecorView()).contains("Mandir and distributor updated"));
        click(detail, R.id.btn_approve_school);
        // Passing the earlier dialog makes the wait skip it, because getLatestDialog keeps
        // returning it until a newer one shows.
        Dialog approved = waitForDialog(updated);
        assertTrue(textOf(approved.getWindow().getDecorView()).contains("School approved"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_status_approve_school).getVisibility());
        // An approved school's login gets code 200; the rejection test expects 403 for a rejected
        // one.
        JSONObject login = api(share.LOGIN_URL, "mobile_no", "9000000001", "password", password);
        assertEquals("200", login.getString("code"));
        assertEquals("2", login.getJSONObject("response").getString("mandir_id"));
        assertEquals("3", login.getJSONObject("response").getString("distributer_id"));
    }

    @Test
    public void adminApprovesAndEditsPrasang() throws Exception {
        // Adds a second prasang for seed school 4 next to the one already held, so the list below
        // waits for 2 entries.
        api(share.ADD_PRASANG_URL, "school_id", "4", "title", "Our garden", "description", "We planted trees.");
        loginAdmin("0", "0");
        // prasanglist is static. Without clearing, entries left from an earlier test could satisfy
        // the size check before this load finishes.
        Admin_PrasangActivity.prasanglist.clear();
        Admin_PrasangActivity list = launch(Admin_PrasangActivity.class);
        waitUntil(() -> Admin_PrasangActivity.prasanglist.size() == 2);
        Admin_PrasangDetailActivity detail = openRow(list, R.id.recycler_prasang_all, "Our garden");
        click(detail, R.id.btn_approve);
        Dialog approved = waitForDialog(null);
        assertTrue(textOf(approved.getWindow().getDecorView()).contains("Prasang approved"));
        // The edit button makes the title and description fields editable; the save button then
        // sends them.
        click(detail, R.id.btn_admin_edit_prasang);
        ((EditText) detail.findViewById(R.id.edt_title_prasang)).setText("Our new garden");
        ((EditText) detail.findViewById(R.id.edt_desc_prasang)).setText("Forty trees now.");
        click(detail, R.id.btn_admin_save_prasang);
        Dialog saved = waitForDialog(approved);
        assertTrue(textOf(saved.getWindow().getDecorView()).contains("Prasang updated successfully"));
        // The test expects the first entry read back from GET_PRASANG_URL + "/1" to be the edited
        // prasang.
        JSONArray shown = new JSONObject(Webservice.GET(share.GET_PRASANG_URL + "/1")).getJSONArray("response");
        assertEquals("Our new garden", shown.getJSONObject(0).getString("title"));
        assertEquals("Forty trees now.", shown.getJSONObject(0).getString("description"));
    }

    @Test
    public void complaintsListAndAddButton() throws Exception {
        // Only school_id 4 is sent with the complaint, so the school name checked below must come
        // from the server.
        api(share.ADD_COMPLAIN_URL, "school_id", "4", "title", "CD broken", "comment", "The CD does not play.");
        loginAdmin("0", "0");
        Admin_ComplainActivity screen = launch(Admin_ComplainActivity.class);
        waitUntil(() -> textOf(screen.findViewById(R.id.recycler_complain_data)).contains("CD broken"));
        assertTrue(textOf(screen.findViewById(R.id.recycler_complain_data)).contains("Rajpur Primary School"));
        click(screen, R.id.fab_add_complain);
        // The FAB starts AddComplainActivity; next() builds it from that intent.
        AddComplainActivity form = (AddComplainActivity) next(screen);
        ((EditText) form.findViewById(R.id.titleee)).setText("More CDs");
        ((EditText) form.findViewById(R.id.commenttt)).setText("Please send ten copies.");
        click(form, R.id.btn_send_info);
        assertTrue(textOf(waitForDialog(null).getWindow().getDecorView()).contains("Complaint sent successfully"));
        // The form's complaint is expected at index 0, ahead of the one added above, so the list
        // comes newest first.
        JSONArray held = api(share.GET_COMPLAIN_URL, "is_type", "0", "mandir_id", "").getJSONArray("response");
        assertEquals("More CDs", held.getJSONObject(0).getString("title"));
    }

    @Test
    public void viewComplainOpensWithToolbar() {
        // No login is stored here; only the toolbar setup is checked.
        Admin_ViewComplainActivity screen = launch(Admin_ViewComplainActivity.class);
        assertNotNull(screen.getSupportActionBar());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void approvingNeedsMandirAndDistributorAndRejectBlocksLogin() throws Exception {
        String password = register("9000000002", "Bhadra Shala")[1];
        loginAdmin("0", "0");
        Admin_SchoolDetailActivity detail = openRow(openSchools(2), R.id.recycler_school_all, "Bhadra Shala");
        // Approve is pressed before either spinner is chosen, so the mandir check comes first.
        click(detail, R.id.btn_approve_school);
        Dialog noMandir = waitForDialog(null);
        assertTrue(textOf(noMandir.getWindow().getDecorView()).contains("Please select a mandir"));
        // Each warning is dismissed with OK before the next step, and the next wait is given the
        // old dialog so it is skipped.
        noMandir.findViewById(R.id.btn_ok).performClick();
        select(detail, R.id.spinner_mandir, 1);
        click(detail, R.id.btn_approve_school);
        Dialog noDistributor = waitForDialog(noMandir);
        assertTrue(textOf(noDistributor.getWindow().getDecorView()).contains("Please select a distributor"));
        noDistributor.findViewById(R.id.btn_ok).performClick();
        // Rejecting goes through even though no distributor is chosen.
        click(detail, R.id.btn_reject_school);
        Dialog rejected = waitForDialog(noDistributor);
        assertTrue(textOf(rejected.getWindow().getDecorView()).contains("School rejected"));
        // A rejected school's login is refused with code 403.
        assertEquals("403", api(share.LOGIN_URL, "mobile_no", "9000000002", "password", password).getString("code"));
    }

    @Test
    public void mandirAdminSeesOwnSchoolsAndOnlyReads() throws Exception {
        // Two new schools are assigned directly through the API: Chandan School to mandir 1 with
        // distributor 1, and Sonpur School to mandir 2 with distributor 3.
        api(share.ADMIN_CHANGE_MANDIR_DISTRIBUTOR, "school_id", register("9000000003", "Chandan School")[0], "mandir_id", "1", "distributer_id", "1");
        api(share.ADMIN_CHANGE_MANDIR_DISTRIBUTOR, "school_id", register("9000000004", "Sonpur School")[0], "mandir_id", "2", "distributer_id", "3");
        // isType "1" with mandir "1": the list should hold only mandir-1 schools, which includes
        // the seed school.
        loginAdmin("1", "1");
        // The 2 rows expected are Chandan School and the seed school; Sonpur School belongs to
        // mandir 2.
        Admin_SchoolActivity list = openSchools(2);
        String shown = textOf(list.findViewById(R.id.recycler_school_all));
        assertTrue(shown.contains("Chandan School") && shown.contains("Rajpur Primary School"));
        assertFalse(shown.contains("Sonpur School"));
        Admin_SchoolDetailActivity detail = openRow(list, R.id.recycler_school_all, "Chandan School");
        // For this admin a spinner change alone is not saved. The entry at index 1 of the full
        // list still reads distributer_id 1, and it reads 2 only after approval.
        select(detail, R.id.spinner_distributor, 2);
        assertEquals("1", api(share.GET_ALL_SCHOOL_LIST, "mandir_id", "0", "is_type", "0")
                .getJSONArray("response").getJSONObject(1).getString("distributer_id"));
        click(detail, R.id.btn_approve_school);
        assertTrue(textOf(waitForDialog(null).getWindow().getDecorView()).contains("School approved"));
        assertEquals("2", api(share.GET_ALL_SCHOOL_LIST, "mandir_id", "0", "is_type", "0")
                .getJSONArray("response").getJSONObject(1).getString("distributer_id"));
        Admin_PrasangActivity.prasanglist.clear();
        Admin_PrasangActivity prasangs = launch(Admin_PrasangActivity.class);
        // Only one prasang, the seed school's, is expected for mandir 1.
        waitUntil(() -> Admin_PrasangActivity.prasanglist.size() == 1);
        Admin_PrasangDetailActivity prasang = openRow(prasangs, R.id.recycler_prasang_all, "Sabha at our school");
        // Both the update and approve layouts are hidden, so this admin can only read a prasang.
        assertEquals(View.GONE, prasang.findViewById(R.id.lout_up_prasang).getVisibility());
        assertEquals(View.GONE, prasang.findViewById(R.id.lout_approve_prasang).getVisibility());
    }

    @Test
    public void replyThatIsNotJsonClosesSpinnerAndShowsTryAgain() throws Exception {
        // From here on every request gets a 502 HTML page instead of JSON, including the list
        // loads below.
        answerWithErrorPage();
        Admin_LoginActivity login = launch(Admin_LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_admin_login_email)).setText("admin@example.com");
        ((EditText) login.findViewById(R.id.edt_admin_password)).setText("admin123");
        click(login, R.id.btn_admin_login);
        Dialog loginFailed = waitForDialog(null);
        // The unparsable reply shows the try_again message, and the progress dialog must be closed
        // by then.
        assertEquals(login.getString(R.string.try_again), message(loginFailed));
        assertFalse(progressShowing());

        // The login keys are written directly, so the list screens start as signed in even though
        // the server answers only with error pages.
        loginAdmin("0", "0");
        Admin_PrasangActivity prasangs = launch(Admin_PrasangActivity.class);
        Dialog listFailed = waitForDialog(loginFailed);
        assertEquals(prasangs.getString(R.string.try_again), message(listFailed));
        // Besides the dialog, the screen shows its retry layout.
        assertEquals(View.VISIBLE, prasangs.findViewById(R.id.lout_retry_prasang_all).getVisibility());
        Admin_SchoolActivity schools = launch(Admin_SchoolActivity.class);
        assertEquals(schools.getString(R.string.try_again), message(waitForDialog(listFailed)));
        assertEquals(View.VISIBLE, schools.findViewById(R.id.lout_retry_school_all).getVisibility());
    }

    /**
     * Writes only these four TinyDB keys and makes no API call, so it works even while the server
     * answers with error pages.
     */
    private static void loginAdmin(String isType, String mandirId) {
        TinyDB db = tinyDB();
        db.putBoolean(share.IS_LOGIN, true);
        db.putString(share.LOGIN_TYPE, share.ADMIN);
        db.putString(share.IS_TYPE, isType);
        db.putString(share.MANDIR_ID, mandirId);
    }

    /**
     * Takes the oldest started intent not yet read from this activity. If none was started,
     * Robolectric returns null and getComponent throws.
     */
    private static void assertOpened(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }


    /**
     * Clears both static lists, then waits until the school list has count entries and the mandir
     * list has 3, so both loads are done before a row is opened.
     */
    private static Admin_SchoolActivity openSchools(int count) {
        Admin_SchoolActivity.schoollist.clear();
        Admin_SchoolActivity.mandirlist.clear();
        Admin_SchoolActivity list = launch(Admin_SchoolActivity.class);
        waitUntil(() -> Admin_SchoolActivity.schoollist.size() == count && Admin_SchoolActivity.mandirlist.size() == 3);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openRow(Activity list, int recyclerId, String text) {
        RecyclerView rv = list.findViewById(recyclerId);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (textOf(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                return (T) next(list);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Idling after setSelection lets the spinner's selection listener run before the test goes on.
     */
    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
