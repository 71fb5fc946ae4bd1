/*
 * Exercises the Sabha CD reporting screens from end to end. It covers confirming a received CD
 * from the home screen or the reports list, listing and deleting CDs and the reports under them,
 * adding a report with a cropped picture and per-standard counts, and updating a report's comment.
 * Setup often goes straight to the server through api (confirmCd, addReportByApi), so a test
 * starts from known data, and results are checked on screen and by reading the server back. row
 * lays each RecyclerView out at a fixed size to reach its rows, and ActivityController pause and
 * resume stand in for returning to a screen. serverOutOfReach and serverBack switch the server off
 * and on to test error dialogs and retries.
 */
package com.lanbevel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.AddStudentSabhaCdDataActivity;
import com.lanbevel.Activity.CDDetailActivity;
import com.lanbevel.Activity.CropImageActivity;
import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.ReportActivity;
import com.lanbevel.Activity.UpdateStudentDataActivity;
import com.lanbevel.AppTestCase;
import com.lanbevel.Model.Standard;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReportJobsTest extends AppTestCase {

    /**
     * Picks Sabha CD 2 in the dialog opened from home, dated 5 Mar 2024 through the picker. The
     * server's confirmed list must then hold exactly that CD, with id 2 and the picked date.
     */
    @Test
    public void homeConfirmsReceivedCd() throws Exception {
        loginSeedSchool();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.txt_cd_list);
        Dialog cd = waitForDialog(null);
        Dialog done = submitCd(cd, "Sabha CD 2", true);
        assertEquals("CD added successfully", message(done));
        JSONArray cds = confirmedCds();
        assertEquals(1, cds.length());
        assertEquals(2, cds.getJSONObject(0).getInt("sabha_cd_id"));
        assertEquals("5 Mar 2024", cds.getJSONObject(0).getString("date"));
    }

    @Test
    public void reportsListAddsAtTopAndDeletesCdWithoutReports() throws Exception {
        // Confirming Sabha CD 1 by API before logging in gives the list one row to start with;
        // cdId is kept so a report can be attached later.
        String cdId = confirmCd();
        loginSeedSchool();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.txt_report);
        // The screen is built through a controller from the started intent, rather than launched,
        // so the test can pause and resume this same screen later.
        ActivityController<ReportActivity> ctl = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ReportActivity reports = ctl.get();
        RecyclerView list = reports.findViewById(R.id.recycler_cd_data);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(textOf(row(list, 0)).contains("Sabha CD 1"));

        click(reports, R.id.fab_add_cd);
        // The newly confirmed CD is expected in row 0, above the CD already listed.
        Dialog done = submitCd(waitForDialog(null), "Sabha CD 3", true);
        assertEquals("CD added successfully", message(done));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(textOf(row(list, 0)).contains("Sabha CD 3"));
        assertEquals(2, confirmedCds().length());

        // Row 0 is now Sabha CD 3, which has no reports, so its delete icon is shown.
        View del = row(list, 0).findViewById(R.id.img_del_sabhacd);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Waits for a dialog newer than the success message: the delete confirmation.
        Dialog ask = waitForDialog(done);
        assertEquals("Are you sure you want to delete this CD?", textOf(ask.findViewById(R.id.logout_msg)).trim());
        ask.findViewById(R.id.btn_yes).performClick();
        assertEquals("CD deleted", message(waitForDialog(ask)));
        assertEquals(1, list.getAdapter().getItemCount());
        JSONArray cds = confirmedCds();
        assertEquals(1, cds.length());
        // Only the deleted CD is gone; Sabha CD 1 remains on the server.
        assertEquals("Sabha CD 1", cds.getJSONObject(0).getString("cd_title"));

        // Back from CD detail with a report added: the same row now hides its delete icon.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_del_sabhacd).getVisibility());
        // The report is added on the server behind the screen's back; pausing and resuming then
        // has to bring the change into the row.
        addReportByApi(cdId);
        ctl.pause().resume();
        waitUntil(() -> row(list, 0).findViewById(R.id.img_del_sabhacd).getVisibility() == View.GONE);

        // A refresh with the server out of reach offers the retry button, which reloads the list.
        serverOutOfReach();
        // The latest dialog is captured so the offline message can be told apart from earlier
        // dialogs.
        Dialog before = ShadowDialog.getLatestDialog();
        ctl.pause().resume();
        assertEquals(reports.getString(R.string.error_internet_conn), message(waitForDialog(before)));
        assertEquals(View.VISIBLE, reports.findViewById(R.id.lout_retry_report).getVisibility());
        // With the server back, the retry button alone must bring the list back with its one CD.
        serverBack();
        click(reports, R.id.btn_retry_report);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
    }

    /**
     * With the stored login type set to guest, the reports screen shows the no-CD text and hides
     * the list.
     */
    @Test
    public void guestSeesNoCdData() {
        tinyDB().putString(share.LOGIN_TYPE, share.GUEST);
        ReportActivity reports = launch(ReportActivity.class);
        View none = reports.findViewById(R.id.txt_no_cd);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No CD found", ((TextView) none).getText().toString());
        assertEquals(View.GONE, reports.findViewById(R.id.recycler_cd_data).getVisibility());
    }

    @Test
    public void cdDetailListsReportsAndDeletesTodaysReport() throws Exception {
        // One report is stored first, with 30 of 40 viewed for standard 5 and 25 of 35 for
        // standard 6.
        String cdId = confirmCd();
        addReportByApi(cdId);
        CDDetailActivity detail = openDetail().get();
        RecyclerView list = detail.findViewById(R.id.recycler_student_data);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(textOf(detail.findViewById(R.id.txt_cd_info)).startsWith("Sabha CD 1"));
        // The row description lists the reported standards, here 5 and 6.
        assertEquals("5, 6", textOf(row(list, 0).findViewById(R.id.txt_rpt_desc)).trim());

        View del = row(list, 0).findViewById(R.id.img_del_report);
        // The report was added moments ago, and its delete icon is shown.
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        Dialog ask = waitForDialog(null);
        assertEquals("Are you sure you want to delete this report?", textOf(ask.findViewById(R.id.logout_msg)).trim());
        ask.findViewById(R.id.btn_yes).performClick();
        assertEquals("Report deleted", message(waitForDialog(ask)));
        assertEquals(0, list.getAdapter().getItemCount());
        // Reading the server back shows the report itself was deleted, not just its row.
        assertEquals(0, reportsOf(cdId).length());
    }

    @Test
    public void addStudentReportWithCroppedPictureReloadsCdDetail() throws Exception {
        String cdId = confirmCd();
        // Eight standards are stored: 5 with 40 students and 6 through 12 with 35 each. The add
        // screen's list is read as eight rows below.
        ArrayList<Standard> stds = new ArrayList<>();
        stds.add(std("5", "5", "40"));
        for (int i = 6; i <= 12; i++) {
            stds.add(std("" + i, "" + i, "35"));
        }
        tinyDB().putListObject(share.STANDARD, stds);
        ActivityController<CDDetailActivity> ctl = openDetail();
        CDDetailActivity detail = ctl.get();
        // Waiting for the no-data text means the detail screen has finished loading before the add
        // button is tapped.
        waitUntil(() -> detail.findViewById(R.id.txt_no_student_data).getVisibility() == View.VISIBLE);
        click(detail, R.id.fab_add_info);
        Activity add = next(detail);
        assertTrue(add instanceof AddStudentSabhaCdDataActivity);

        // The crop screen is launched on its own with these shared values: CROP_INTENT marks the
        // add-report flow, and BG_GALLERY points to the generated picture. Write permission is
        // granted first, and the cropped file is then looked for at
        // AddStudentSabhaCdDataActivity.image.
        share.CROP_INTENT = "AddReport";
        share.BG_GALLERY = Uri.fromFile(picture());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropImageActivity crop = launch(CropImageActivity.class);
        click(crop, R.id.btn_crop);
        assertTrue(new File(AddStudentSabhaCdDataActivity.image).exists());

        RecyclerView stdList = add.findViewById(R.id.recycler_standard);
        // Row 0 shows the total of 40 stored for standard 5.
        assertEquals("40", textOf(row(stdList, 0).findViewById(R.id.edt_tot)).trim());
        ((EditText) row(stdList, 0).findViewById(R.id.edt_viewed)).setText("30");
        ((EditText) row(stdList, 1).findViewById(R.id.edt_viewed)).setText("20");
        // The user scrolls to the last standard and back: rows are rebound on the way.
        scrollTo(stdList, 7);
        // Scrolling a one-row-high list to the last row and back makes rows be rebound. The typed
        // 30 and 20 must survive this, and the six untouched rows stay empty.
        scrollTo(stdList, 0);
        StringBuilder viewed = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            viewed.append(textOf(row(stdList, i).findViewById(R.id.edt_viewed)).trim()).append('|');
        }
        assertEquals("30|20|||||||", viewed.toString());
        ((EditText) add.findViewById(R.id.edt_comment_cd)).setText("Watched together");
        click(add, R.id.btn_send_info_sabha);
        Dialog done = waitForDialog(null);
        assertEquals("Report added successfully", message(done));
        done.findViewById(R.id.btn_ok).performClick();
        // Pressing OK on the success dialog closes the add screen.
        assertTrue(add.isFinishing());

        // Resuming the detail screen has to reload its list, which now holds the new report.
        ctl.pause().resume();
        RecyclerView list = detail.findViewById(R.id.recycler_student_data);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        JSONObject report = reportsOf(cdId).getJSONObject(0);
        assertEquals("Watched together", report.getString("comment"));
        assertTrue(report.getString("image").endsWith(".jpg"));
        // Only the two standards with a viewed count were stored, with 30 and 20 in row order.
        JSONArray seen = report.getJSONArray("statndard");
        assertEquals(2, seen.length());
        assertEquals("30", seen.getJSONObject(0).getString("view_student"));
        assertEquals("20", seen.getJSONObject(1).getString("view_student"));
    }

    @Test
    public void updateStudentReportCommentFromReportRow() throws Exception {
        String cdId = confirmCd();
        addReportByApi(cdId);
        CDDetailActivity detail = openDetail().get();
        RecyclerView list = detail.findViewById(R.id.recycler_student_data);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Tapping the report row opens the update screen for that report.
        row(list, 0).performClick();
        Activity update = next(detail);
        assertTrue(update instanceof UpdateStudentDataActivity);
        // On the update screen the viewed count is plain text, not an editable field.
        View std = row(update.findViewById(R.id.recycler_up_standard), 0);
        assertTrue(std.findViewById(R.id.txt_viewed) instanceof TextView);
        assertFalse(std.findViewById(R.id.txt_viewed) instanceof EditText);
        // The row text joins standard, total and viewed, one per line; "5\n40\n30\n" matches
        // standard 5 of the stored report.
        assertEquals("5\n40\n30\n", textOf(std));
        EditText comment = update.findViewById(R.id.edt_up_comment_cd);
        assertEquals("First", comment.getText().toString());
        comment.setText("Second");
        // Out of reach first: the spinner goes and the user is told, then the update is sent again.
        serverOutOfReach();
        // The first send goes out while the server is unreachable: an error dialog must appear and
        // the progress spinner must be gone.
        click(update, R.id.btn_up_info);
        Dialog offline = waitForDialog(null);
        assertEquals(update.getString(R.string.error_internet_conn), message(offline));
        assertFalse(progressShowing());
        serverBack();
        click(update, R.id.btn_up_info);
        // Waits for a dialog newer than the offline message, so the second send's result is the
        // one read.
        Dialog done = waitForDialog(offline);
        assertEquals("Report updated successfully", message(done));
        done.findViewById(R.id.btn_ok).performClick();
        // After OK, the update screen opens a CD detail screen for the same CD.
        Activity back = next(update);
        assertTrue(back instanceof CDDetailActivity);
        assertTrue(textOf(back.findViewById(R.id.txt_cd_info)).startsWith("Sabha CD 1"));
        RecyclerView again = back.findViewById(R.id.recycler_student_data);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 1);
        JSONObject report = reportsOf(cdId).getJSONObject(0);
        assertEquals("Second", report.getString("comment"));
        // Changing the comment keeps both standards of the report.
        assertEquals(2, report.getJSONArray("statndard").length());
    }

    /**
     * Each bad submission reuses the same CD dialog, which stays open while an error dialog is
     * shown and dismissed.
     */
    @Test
    public void cdDialogRejectsEmptyNameEmptyDateAndUnknownTitle() throws Exception {
        loginSeedSchool();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.txt_cd_list);
        Dialog cd = waitForDialog(null);
        Dialog err = submitCd(cd, "", true);
        assertEquals("Please select a CD", message(err));
        err.dismiss();
        err = submitCd(cd, "Sabha CD 1", false);
        assertEquals("Please select a date", message(err));
        err.dismiss();
        // A name typed by hand that is not in the CD list is refused as well.
        err = submitCd(cd, "Sabha CD 9", true);
        assertEquals("Please choose a CD from the list", message(err));
        assertTrue(cd.isShowing());
        // None of the three attempts reached the server.
        assertEquals(0, confirmedCds().length());
    }

    /**
     * The list loads before the report is added on the server, so the row still offers delete. The
     * server refuses, its message is shown, and the CD stays in both the list and the server.
     */
    @Test
    public void deletingCdThatGotReportsShowsServerMessage() throws Exception {
        String cdId = confirmCd();
        loginSeedSchool();
        ReportActivity reports = launch(ReportActivity.class);
        RecyclerView list = reports.findViewById(R.id.recycler_cd_data);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        addReportByApi(cdId);
        row(list, 0).findViewById(R.id.img_del_sabhacd).performClick();
        Dialog ask = waitForDialog(null);
        ask.findViewById(R.id.btn_yes).performClick();
        assertEquals("This CD has reports and cannot be deleted", message(waitForDialog(ask)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, confirmedCds().length());
    }

    /** Fills the CD dialog (name, and 5 Mar 2024 through the date picker), confirms, returns the next dialog. */
    private static Dialog submitCd(Dialog cd, String name, boolean withDate) {
        ((TextView) cd.findViewById(R.id.act_cd)).setText(name);
        TextView date = cd.findViewById(R.id.edt_date);
        // Clearing the date first means a call without withDate tests an empty date even after an
        // earlier call filled it.
        date.setText("");
        if (withDate) {
            date.performClick();
            // The picker is the first dialog newer than cd. Month index 2 is March, because
            // DatePicker months start at 0.
            DatePickerDialog picker = (DatePickerDialog) waitForDialog(cd);
            picker.updateDate(2024, 2, 5);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Waits until the picked date has been written into the field.
            waitUntil(() -> date.length() > 0);
        }
        // Captured just before confirming, so the returned dialog is the one the confirmation
        // produced.
        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        cd.findViewById(R.id.btn_yes).performClick();
        return waitForDialog(before);
    }


    /** Scrolls a list shown one row high, as a small screen shows it, to the row. */
    private static void scrollTo(RecyclerView list, int pos) {
        // A layout 1 pixel high leaves room for one row near pos, so moving to other positions
        // makes rows be recycled and bound again.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
    }

    /**
     * Lays the list out at 1080 by 1920 so rows are placed as on a full screen, then returns the
     * view of row pos. This throws if that row was not laid out, because
     * findViewHolderForAdapterPosition then gives null.
     */
    private static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Logs in, opens Reports and taps the first confirmed CD, as the user reaches CD detail. */
    private static ActivityController<CDDetailActivity> openDetail() {
        loginSeedSchool();
        ReportActivity reports = launch(ReportActivity.class);
        RecyclerView list = reports.findViewById(R.id.recycler_cd_data);
        // Waits for the one CD confirmed earlier before tapping its row.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // The started intent is checked and built into a controller, rather than followed with
        // next, so callers can pause and resume the detail screen.
        Intent intent = shadowOf(reports).getNextStartedActivity();
        assertEquals(CDDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CDDetailActivity.class, intent).setup();
    }


    /**
     * Confirms Sabha CD 1 for school 4 with a fixed date and returns the school_cd_id the server
     * assigns, which later calls use to attach reports.
     */
    private static String confirmCd() throws Exception {
        return api(share.ADD_SABHA_CD_URL, "school_id", "4", "cd_title", "Sabha CD 1", "date", "1 Jan 2024",
                "sabha_cd_id", "1").getJSONObject("response").getString("school_cd_id");
    }

    /**
     * Stores a report commented "First" with two standards, 5 with 30 of 40 viewed and 6 with 25
     * of 35; the standards are sent as one JSON string.
     */
    private static void addReportByApi(String cdId) throws Exception {
        api(share.ADDSTUDENTDATA_URL, "school_cd_id", cdId, "sabha_cd_id", "1", "school_id", "4", "comment", "First",
                "standard", "[{\"std_id\":\"5\",\"std\":\"5\",\"student\":\"30\",\"total_student\":\"40\"},"
                        + "{\"std_id\":\"6\",\"std\":\"6\",\"student\":\"25\",\"total_student\":\"35\"}]");
    }

    /**
     * The confirmed CDs of school 4, as the server holds them.
     */
    private static JSONArray confirmedCds() throws Exception {
        return api(share.GET_CONFIRM_CD_LIST, "school_id", "4").getJSONArray("response");
    }

    /**
     * The reports the server holds under one confirmed CD.
     */
    private static JSONArray reportsOf(String cdId) throws Exception {
        return api(share.GET_STUDENTDATA_URL, "school_cd_id", cdId).getJSONArray("response");
    }

    /**
     * Builds a standard whose student field carries the class total, which the add screen shows in
     * its total column.
     */
    private static Standard std(String id, String name, String total) {
        Standard s = new Standard();
        s.setStd_id(id);
        s.setStandard(name);
        s.setStudent(total);
        return s;
    }

    /**
     * Writes a 320 by 240 single-colour PNG to the cache directory, for the crop screen to load
     * through BG_GALLERY.
     */
    private static File picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.png");
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
