/*
 * Exercises the school-side prasang and complaint screens against the stub server, signed in as
 * seed school 4 with the static hand-over fields reset before each test. Tests seed data through
 * the API, open the list, and wait on views that PrasangActivity exposes as static fields. They
 * then follow the app's own intents into the detail pager, the search screen, the add and edit
 * forms and the crop screens. Photos are JPEG files made on the fly; cropThroughCropper plays the
 * user in the cropper library's activity and hands its result back to the caller. Most checks end
 * by reading the server back and comparing fields and image bytes.
 */
package com.lanbevel.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanbevel.Activity.AddComplainActivity;
import com.lanbevel.Activity.CropImageActivity;
import com.lanbevel.Activity.CropUpdatedActivity;
import com.lanbevel.Activity.EditPrasangActivity;
import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.PrasangActivity;
import com.lanbevel.Activity.PrasangDetailActivity;
import com.lanbevel.AppTestCase;
import com.lanbevel.Dialog.Full_ImageDialog;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Installs FdImageDecoder for every test in this class, on top of Robolectric's own shadows.
 */
@Config(shadows = PrasangJobsTest.FdImageDecoder.class)
public class PrasangJobsTest extends AppTestCase {

    /** Robolectric's legacy ImageDecoder reads a file descriptor on SDK 30 only; ImageView.setImageURI needs it on 35. */
    @Implements(ImageDecoder.class)
    public static class FdImageDecoder extends ShadowImageDecoder {
        /**
         * Reads every remaining byte from the descriptor and decodes them through the byte-array
         * path, so images opened by file descriptor decode on SDK 31 and up.
         */
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
                throws IOException {
            byte[] bytes = new FileInputStream(fd).readAllBytes();
            return ImageDecoder_nCreateByteArray(bytes, 0, bytes.length, src);
        }
    }

    @Before
    public void schoolUser() {
        // Also grants the camera and storage permissions, so the photo buttons go ahead without a
        // permission prompt.
        loginSeedSchool();
        // These fields are static and survive from one test to the next, so each is set back to
        // its empty state.
        share.IS_BACK = false;
        share.CROPPED_IMAGE = null;
        PrasangDetailActivity.image = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void prasangListPagesWithViewMoreAndGuestsMayNotAdd() throws Exception {
        // Ten approved prasangs plus the seed one make 11, so the first page reads "Showing
        // 1-10/11".
        seedApproved(10);
        // The login type is switched to guest only after seeding, so the list is viewed as a
        // guest.
        tinyDB().putString(share.LOGIN_TYPE, share.GUEST);
        PrasangActivity list = openList();
        assertEquals("Showing 1-10/11", PrasangActivity.tv_result_page.getText().toString());
        // "View more" fails; retry shows page 1 once.
        serverOutOfReach();
        click(list, R.id.btn_view_more);
        waitForDialog(null).findViewById(R.id.btn_ok).performClick();
        serverBack();
        // Retry reloads from the start. The text still reads 1-10/11, so the failed page-2 request
        // left nothing behind.
        click(list, R.id.btn_retry_prasang);
        waitUntil(() -> PrasangActivity.lout_data.getVisibility() == View.VISIBLE);
        assertEquals("Showing 1-10/11", PrasangActivity.tv_result_page.getText().toString());
        click(list, R.id.btn_view_more);
        // The second page adds the one remaining prasang, and the button then hides because all 11
        // are shown.
        waitUntil(() -> PrasangActivity.tv_result_page.getText().toString().equals("Showing 1-11/11"));
        assertEquals(View.GONE, list.findViewById(R.id.btn_view_more).getVisibility());
        RecyclerView rows = list.findViewById(R.id.recycler_prasang_data);
        // textOf reads only attached rows, so row 10 is scrolled into view before checking that
        // the seed prasang is last.
        rows.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textOf(rows).contains("Sabha at our school"));

        // As a guest, the add button shows a warning instead of starting any screen.
        click(list, R.id.fab_add_prasang);
        assertTrue(textOf(waitForDialog(null).getWindow().getDecorView()).contains("Guest users cannot do this"));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void prasangDetailPagesOverTheListAndLoadsTheNextPage() throws Exception {
        seedApproved(10);
        PrasangActivity list = openList();
        Activity detail = openRow(list, R.id.recycler_prasang_data, 0);
        ViewPager pager = detail.findViewById(R.id.viewpager_prasang);
        // The pager holds only the 10 loaded prasangs, with the newest, "Prasang 10", on page 0.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("Rajpur Primary School", ((TextView) detail.findViewById(R.id.txt_cd_info)).getText().toString());
        assertTrue(textOf(page(pager, "Prasang 10")).contains("Story 10"));

        // Jumping straight to the last loaded page makes the detail screen fetch the next page.
        // The count grows to 11 while the current item stays at 9.
        pager.setCurrentItem(9, false);
        waitUntil(() -> pager.getAdapter().getCount() == 11);
        assertEquals(9, pager.getCurrentItem());
        View page = page(pager, "Prasang 01");
        TextView title = page.findViewById(R.id.prasang_title);
        // The title is checked for the krishnaunin.TTF typeface through Robolectric's font
        // description.
        assertTrue(((ShadowTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName()
                .endsWith("krishnaunin.TTF"));
        // Tapping the image opens a Full_ImageDialog, and its close button dismisses it.
        page.findViewById(R.id.img_detaill).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full instanceof Full_ImageDialog && full.isShowing());
        full.findViewById(R.id.img_close_dlg).performClick();
        assertFalse(full.isShowing());
    }

    @Test
    public void searchFindsPrasangsBySchoolNameAndOpensTheDetail() throws Exception {
        PrasangActivity list = openList();
        click(list, R.id.iv_search_prasang);
        Activity search = next(list);
        RecyclerView rows = search.findViewById(R.id.rcy_search_prasang);
        EditText box = search.findViewById(R.id.edt_search);
        // A name matching nothing hides the result list.
        box.setText("Nowhere school");
        waitUntil(() -> rows.getVisibility() == View.GONE);
        // Lower-case "rajpur" matches the seed school's name, and the seed prasang is the only one
        // in this test.
        box.setText("rajpur");
        waitUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1);
        Activity detail = openRow(search, R.id.rcy_search_prasang, 0);
        ViewPager pager = detail.findViewById(R.id.viewpager_prasang);
        // The detail opened from search pages over the search results only, so it has 1 page.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(textOf(page(pager, "Sabha at our school")).contains("watched the sabha CD"));
    }

    @Test
    public void addPrasangWithCroppedPhotoReachesTheServer() throws Exception {
        PrasangActivity list = openList();
        click(list, R.id.fab_add_prasang);
        PrasangDetailActivity add = (PrasangDetailActivity) next(list);
        ((EditText) add.findViewById(R.id.prasang_titllee)).setText("Diwali sabha");
        ((EditText) add.findViewById(R.id.scl_desc)).setText("We lit lamps.");
        click(add, R.id.btn_photo);
        // A 400x300 picture comes back from the cropper square, as 300x300.
        cropThroughCropper(add, Uri.fromFile(picture(400, 300)));
        assertEquals("300x300", shownSize(add.findViewById(R.id.setimg)));
        // The cropped file's path is kept before submitting, so its bytes can be compared with
        // what the server stores.
        String photo = PrasangDetailActivity.image;
        click(add, R.id.btn_submit_prasang);
        Dialog done = waitForDialog(null);
        assertTrue(textOf(done.getWindow().getDecorView()).contains("Prasang added successfully"));
        // The new prasang is appended to the static confirmprasanglist.
        assertEquals("Diwali sabha", PrasangActivity.confirmprasanglist.get(PrasangActivity.confirmprasanglist.size() - 1).getTitle());
        done.findViewById(R.id.btn_ok).performClick();
        assertEquals(PrasangActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // The admin list is newest first, so index 0 is the prasang just added.
        JSONObject held = adminPrasangs().getJSONObject(0);
        assertEquals("Diwali sabha", held.getString("title"));
        assertEquals("We lit lamps.", held.getString("description"));
        // The server must store exactly the cropped file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), fetch(held.getString("image")));

        // The next prasang needs its own photo.
        PrasangDetailActivity again = launch(PrasangDetailActivity.class);
        ((EditText) again.findViewById(R.id.prasang_titllee)).setText("Holi sabha");
        ((EditText) again.findViewById(R.id.scl_desc)).setText("We played with colours.");
        click(again, R.id.btn_submit_prasang);
        assertTrue(textOf(waitForDialog(done).getWindow().getDecorView()).contains("Please add a photo"));
        // Only the seed and "Diwali sabha" exist; the photo-less "Holi sabha" was never sent.
        assertEquals(2, adminPrasangs().length());
    }

    @Test
    public void addPrasangFormNeedsTitleDescriptionAndPhoto() throws Exception {
        PrasangDetailActivity add = launch(PrasangDetailActivity.class);
        EditText title = add.findViewById(R.id.prasang_titllee);
        EditText desc = add.findViewById(R.id.scl_desc);
        click(add, R.id.btn_submit_prasang);
        // Missing title and description are flagged as EditText errors, in that order, and a
        // missing photo is reported in a dialog.
        assertEquals("Please enter a title", "" + title.getError());
        title.setText("Diwali sabha");
        click(add, R.id.btn_submit_prasang);
        assertEquals("Please enter a description", "" + desc.getError());
        desc.setText("We lit lamps.");
        click(add, R.id.btn_submit_prasang);
        assertTrue(textOf(waitForDialog(null).getWindow().getDecorView()).contains("Please add a photo"));
        // Nothing was sent, so only the seed prasang is held.
        assertEquals(1, adminPrasangs().length());
    }

    @Test
    public void editPrasangSendsNewTitleAndGalleryPhoto() throws Exception {
        JSONObject seed = adminPrasangs().getJSONObject(0);
        // Passes the same extras the edit screen reads: id, title, description and image URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPrasangActivity.class)
                .putExtra("EditPrasangID", seed.getString("id")).putExtra("EditTitle", seed.getString("title"))
                .putExtra("EditDesc", seed.getString("description")).putExtra("EditImg", seed.getString("image"));
        EditPrasangActivity edit = Robolectric.buildActivity(EditPrasangActivity.class, intent).setup().get();
        EditText title = edit.findViewById(R.id.edit_title);
        assertEquals("Sabha at our school", title.getText().toString());
        title.setText("Sabha with parents");

        click(edit, R.id.addphoto);
        ((ListView) ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView())
                .performItemClick(null, 1, 1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = picture(300, 200);
        Uri uri = Uri.parse("content://gallery.example/images/42");
        // The content resolver serves the JPEG for that URI, so the edit screen can read it as if
        // it came from a gallery.
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(uri, () -> open(photo));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView preview = edit.findViewById(R.id.setimg);
        // No crop step here: the picked 300x200 picture is shown at its own size. The wait covers
        // loading that may finish later.
        waitUntil(() -> shownSize(preview).equals("300x200"));

        click(edit, R.id.update_prasang);
        Dialog done = waitForDialog(null);
        assertTrue(textOf(done.getWindow().getDecorView()).contains("Prasang updated successfully"));
        JSONObject held = adminPrasangs().getJSONObject(0);
        assertEquals("Sabha with parents", held.getString("title"));
        // The server must hold the picked file's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(held.getString("image")));
    }

    @Test
    public void complaintFromSchoolAndFeedbackFromGuestReachTheAdmin() throws Exception {
        AddComplainActivity form = launch(AddComplainActivity.class);
        ((EditText) form.findViewById(R.id.titleee)).setText("CD scratched");
        ((EditText) form.findViewById(R.id.commenttt)).setText("Sabha CD 2 skips.");
        click(form, R.id.btn_send_info);
        Dialog sent = waitForDialog(null);
        assertTrue(textOf(sent.getWindow().getDecorView()).contains("Complaint sent successfully"));
        sent.findViewById(R.id.btn_ok).performClick();
        // OK on the success dialog returns to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        tinyDB().putString(share.LOGIN_TYPE, share.GUEST);
        AddComplainActivity guest = launch(AddComplainActivity.class);
        // For a guest, the same form becomes a feedback form with a mobile number field.
        assertTrue(textOf(guest.getWindow().getDecorView()).contains("Add your opinion"));
        ((EditText) guest.findViewById(R.id.edt_mobile_no_feeddback)).setText("9123456780");
        ((EditText) guest.findViewById(R.id.commenttt)).setText("Nice sabhas.");
        click(guest, R.id.btn_send_info);
        assertTrue(textOf(waitForDialog(sent).getWindow().getDecorView()).contains("Your feedback has been sent"));

        JSONArray held = api(share.GET_COMPLAIN_URL, "is_type", "0", "mandir_id", "").getJSONArray("response");
        // Newest first: the guest's feedback is stored with the mobile number as its title and
        // "Guest" as its school name.
        assertEquals("9123456780 Nice sabhas. Guest", line(held.getJSONObject(0)));
        assertEquals("CD scratched Sabha CD 2 skips. Rajpur Primary School", line(held.getJSONObject(1)));
    }

    @Test
    public void complaintFormChecksItsFields() throws Exception {
        AddComplainActivity form = launch(AddComplainActivity.class);
        Dialog shown = submitFor(form, null, "Please enter a title");
        ((EditText) form.findViewById(R.id.titleee)).setText("CD scratched");
        shown = submitFor(form, shown, "Please enter your complaint");

        tinyDB().putString(share.LOGIN_TYPE, share.GUEST);
        AddComplainActivity guest = launch(AddComplainActivity.class);
        // For a guest, the mobile number is checked first.
        shown = submitFor(guest, shown, "Please enter the mobile number");
        ((EditText) guest.findViewById(R.id.edt_mobile_no_feeddback)).setText("912345678");
        // The nine-digit "912345678" fails the 10-digit check.
        shown = submitFor(guest, shown, "Please enter a valid 10-digit mobile number");
        ((EditText) guest.findViewById(R.id.edt_mobile_no_feeddback)).setText("9123456780");
        submitFor(guest, shown, "Please enter your opinion");
        // No failed submission reached the server.
        assertEquals(0, api(share.GET_COMPLAIN_URL, "is_type", "0", "mandir_id", "").getJSONArray("response").length());
    }

    @Test
    public void cropScreensHandTheirCropToAddPrasang() throws Exception {
        // The add screen is opened first, because both crops below are checked on its ImageView.
        PrasangDetailActivity add = launch(PrasangDetailActivity.class);
        // CropImageActivity reads its picture and destination from these static fields, so they
        // are set before launching it.
        share.BG_GALLERY = Uri.fromFile(picture(320, 320));
        share.CROP_INTENT = "AddPrasang";
        CropImageActivity crop = launch(CropImageActivity.class);
        crop.findViewById(R.id.btn_crop).performClick();
        // The full 320-pixel width is kept at a 16:9 ratio: 320 × 9 / 16 = 180.
        assertEquals("320x180", shownSize(add.findViewById(R.id.setimg)));
        assertTrue(new File(PrasangDetailActivity.image).length() > 0);
        assertTrue(crop.isFinishing());

        // The path is reset so the checks below prove that CropUpdatedActivity writes a new one.
        PrasangDetailActivity.image = "";
        CropUpdatedActivity updated = launch(CropUpdatedActivity.class);
        cropThroughCropper(updated, Uri.fromFile(picture(200, 100)));
        assertTrue(PrasangDetailActivity.image.startsWith(updated.getCacheDir().getPath()));
        // The 200x100 picture is cropped square on its shorter side, giving 100x100.
        assertEquals("100x100", shownSize(add.findViewById(R.id.setimg)));
        assertTrue(new File(PrasangDetailActivity.image).length() > 0);
        assertTrue(updated.isFinishing());
    }


    /**
     * Lists every prasang, pending or approved, with is_type "0" and an empty mandir id.
     */
    private static JSONArray adminPrasangs() throws Exception {
        return api(share.GET_ALL_PRASANG_ADMIN, "is_type", "0", "mandir_id", "").getJSONArray("response");
    }

    /** The seed school adds n prasangs "Prasang 01".., which an admin approves. */
    private static void seedApproved(int n) throws Exception {
        // Two-digit numbers keep a contains check for "Prasang 1" from also matching "Prasang 10".
        // Each prasang is approved right away so the school-side list shows it.
        for (int i = 1; i <= n; i++) {
            String id = api(share.ADD_PRASANG_URL, "school_id", "4", "title", String.format("Prasang %02d", i),
                    "description", "Story " + i, "school_name", "Rajpur Primary School").getJSONObject("response").getString("id");
            assertEquals("200", api(share.ADMIN_APPROVE_MANDIR_PRASANG, "prasang_id", id, "is_approved", "1").getString("code"));
        }
    }

    private static PrasangActivity openList() {
        PrasangActivity list = launch(PrasangActivity.class);
        // lout_data becomes visible once the first page has loaded.
        waitUntil(() -> PrasangActivity.lout_data.getVisibility() == View.VISIBLE);
        return list;
    }

    private static Activity openRow(Activity from, int recycler, int position) {
        RecyclerView rows = from.findViewById(recycler);
        // Without idling, findViewHolderForAdapterPosition returns null for rows that are not laid
        // out yet.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(from);
    }

    /** The pager's page whose texts hold the given title. */
    private static View page(ViewPager pager, String title) {
        // Only pages the ViewPager has attached (the current one and its neighbours) are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (textOf(pager.getChildAt(i)).contains(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Picks the picture in the cropper that {@code from} started, crops, and returns the result to it. */
    private static void cropThroughCropper(Activity from, Uri picture) {
        // This is the intent that from started for a result, which was the cropper.
        Intent toCropper = shadowOf(from).getNextStartedActivityForResult().intent;
        com.theartofdev.edmodo.cropper.CropImageActivity cropper = Robolectric
                .buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, toCropper).setup().get();
        // The cropper asks for a picture in turn; answering that request hands it the given file.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The cropper's crop button is found by position: it is the second child of the layout's
        // root.
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) layout.getChildAt(1)).performClick();
        // The cropper's result code and intent are fed back to from, as if it had returned
        // normally.
        shadowOf(from).receiveResult(toCropper, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static File picture(int width, int height) throws Exception {
        // Draws a solid-colour bitmap and saves it as a quality-90 JPEG in the app's files
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String shownSize(ImageView view) {
        // Returns "" until a bitmap is shown, so waitUntil keeps polling.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return "";
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() + "x" + shown.getHeight();
    }

    private static InputStream open(File file) {
        try {
            // The checked exception is wrapped so this can be used inside an input stream supplier
            // lambda.
            return new FileInputStream(file);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] fetch(String url) throws Exception {
        // The http.proxy settings send this request to the stub server as well.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String line(JSONObject complaint) throws Exception {
        // Joins title, comment and school name, so one string compares a whole complaint.
        return complaint.getString("title") + " " + complaint.getString("comment") + " " + complaint.getString("school_name");
    }

    /**
     * Presses send, waits for a dialog newer than previous, checks its text, and closes it. The
     * returned dialog is then passed as previous to the next call.
     */
    private static Dialog submitFor(Activity form, Dialog previous, String message) {
        click(form, R.id.btn_send_info);
        Dialog shown = waitForDialog(previous);
        assertTrue(textOf(shown.getWindow().getDecorView()).contains(message));
        shown.findViewById(R.id.btn_ok).performClick();
        return shown;
    }
}
