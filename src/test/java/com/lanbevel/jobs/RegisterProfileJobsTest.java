/*
 * Drives the school registration and school profile screens through Robolectric the way a user
 * would, starting from the login screen, and checks both what the screens show and what the server
 * then holds. openFilledRegisterForm and openProfile walk the login flow to reach each screen.
 * type, select and click stand in for key presses and taps. refuse feeds in one bad value at a
 * time and then restores the good one, so one filled form serves many checks. Server state is read
 * back through api after each action, so the tests rely on seeded data: one school already listed,
 * and school 4, Rajpur Primary School, with its login.
 */
package com.lanbevel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.LoginActivity;
import com.lanbevel.Activity.RegisterActivity;
import com.lanbevel.Activity.SchoolDetailActivity;
import com.lanbevel.AppTestCase;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class RegisterProfileJobsTest extends AppTestCase {

    /**
     * Sends a fully filled form, confirms the success dialog and expects to land on the login
     * screen. The new school is then looked up in the unfiltered list (is_type and mandir_id both
     * "0"), where it must still be unapproved.
     */
    @Test
    public void registerSchoolSendsFormAndServerHoldsItUnapproved() throws Exception {
        RegisterActivity reg = openFilledRegisterForm();
        click(reg, R.id.btnSend);
        Dialog done = waitForDialog(null);
        assertEquals(reg.getString(R.string.msg_regi), message(done));
        done.findViewById(R.id.btn_ok).performClick();
        assertTrue(next(reg) instanceof LoginActivity);

        // The seeded list held one school before the send, so the new school is expected at index
        // 1.
        JSONArray schools = api(share.GET_ALL_SCHOOL_LIST, "is_type", "0", "mandir_id", "0").getJSONArray("response");
        assertEquals(2, schools.length());
        JSONObject s = schools.getJSONObject(1);
        assertEquals("Shanti Vidyalaya", s.getString("school_name"));
        assertEquals("0", s.getString("is_approved"));
        JSONObject info = api(share.SCHOOL_INFO_URL, "school_id", s.getString("id")).getJSONObject("response");
        // Joining the seven fields with "|" checks them in one assert, and a failure shows which
        // field differs; the typed "15081985" is expected back as "15-08-1985".
        assertEquals("Sonpur|Sonpur South|Jamnagar|Private|Secondary|15-08-1985|24070200202",
                info.getString("district") + "|" + info.getString("taluka") + "|" + info.getString("village") + "|"
                        + info.getString("school_type") + "|" + info.getString("schooltype") + "|"
                        + info.getString("dob") + "|" + info.getString("dise_code"));
        // Only standards 3 and 4 were ticked, with 30 and 25 students, so exactly those two pairs
        // are expected in that order.
        assertEquals("[3:30, 4:25]", standards(info));
    }

    /**
     * Each refuse call runs on the same filled form and ends by restoring a valid value, so only
     * one field is wrong at a time.
     */
    @Test
    public void registerFormRefusesBadFieldsWithoutSending() throws Exception {
        RegisterActivity reg = openFilledRegisterForm();
        // Nine digits, one short of the ten in the valid value that follows.
        refuse(reg, R.id.edt_teacher_mo_no, "912345678", R.string.error_mobile_no, "9123456780");
        refuse(reg, R.id.edt_principal_no, "98765", R.string.error_mobile_no, "9876500009");
        refuse(reg, R.id.edt_pincode, "39000", R.string.error_invalid_pincode, "390001");
        // Ten digits against the eleven-digit code that is accepted.
        refuse(reg, R.id.edt_dise_code, "2407020020", R.string.error_dise_code_digit, "24070200202");
        refuse(reg, R.id.edt_teacher_email, "asha@school", R.string.error_invalid_email, "asha@example.com");
        // Month 13, day 32 and year 2090 must each be refused as a badly formed date.
        refuse(reg, R.id.edt_teacher_dob, "15131985", R.string.error_date_formate, "15081985");
        refuse(reg, R.id.edt_teacher_dob, "32081985", R.string.error_date_formate, "15081985");
        refuse(reg, R.id.edt_teacher_dob, "01012090", R.string.error_date_formate, "15081985");
        // An emptied count under a ticked standard has no field-level error to read, so refuse
        // gets field 0 and the error is looked for in a dialog.
        type(reg.findViewById(R.id.edt_4), "");
        refuse(reg, 0, null, R.string.error_empty_standard, null);
        // The dialog message is expected to end with the number of the standard left empty, here
        // 4.
        assertTrue(message((Dialog) ShadowDialog.getLatestDialog()).endsWith(" 4"));
        // After every refusal the server still lists only the seeded school, so none of the
        // attempts sent a registration.
        assertEquals(1, api(share.GET_ALL_SCHOOL_LIST, "is_type", "0", "mandir_id", "0")
                .getJSONArray("response").length());
    }

    /**
     * Logs in as the seeded school and checks that the profile loads read-only. It then edits
     * through btn_edit: the principal is renamed, standard 6 is unticked and cleared, and standard
     * 7 is ticked with 28.
     */
    @Test
    public void profileLoadsThenUpdateAddsAndRemovesStandards() throws Exception {
        SchoolDetailActivity p = openProfile(false);
        EditText name = p.findViewById(R.id.edt_up_school_name);
        // The fields fill only after the profile request returns, so the test waits for the name
        // before reading any field.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Rajpur Primary School", name.getText().toString());
        assertEquals("Rajpur", ((TextView) p.findViewById(R.id.txt_district)).getText().toString());
        assertEquals("15-08-1985", text(p, R.id.edt_up_teacher_dob_year));
        assertEquals("Government", ((Spinner) p.findViewById(R.id.spinner_up_school_type)).getSelectedItem());
        assertTrue(((CheckBox) p.findViewById(R.id.chk_up_6)).isChecked());
        assertEquals("35", text(p, R.id.edt_up_6));
        assertFalse(p.findViewById(R.id.edt_up_principal_name).isEnabled());

        click(p, R.id.btn_edit);
        type(p.findViewById(R.id.edt_up_principal_name), "Meena Shah");
        click(p, R.id.chk_up_6);
        type(p.findViewById(R.id.edt_up_6), "");
        click(p, R.id.chk_up_7);
        type(p.findViewById(R.id.edt_up_7), "28");
        click(p, R.id.btn_update);
        Dialog updated = waitForDialog(null);
        assertEquals(p.getString(R.string.msg_update_profile), message(updated));

        JSONObject info = api(share.SCHOOL_INFO_URL, "school_id", "4").getJSONObject("response");
        assertEquals("Meena Shah", info.getString("principal_name"));
        // Standard 5 with 40 was stored and left alone, 6 was removed and 7 added with 28, which
        // gives exactly these two pairs.
        assertEquals("[5:40, 7:28]", standards(info));

        // Opened while the API answers with an error page: the spinner goes and the user is told.
        answerWithErrorPage();
        SchoolDetailActivity again = launch(SchoolDetailActivity.class);
        // waitForDialog(updated) skips the earlier success dialog, so only a dialog newer than it
        // can satisfy the check.
        assertEquals(again.getString(R.string.try_again), message(waitForDialog(updated)));
        assertFalse(progressShowing());
    }

    /**
     * For a guest, the edit and update buttons are gone and the fields cannot be changed, and the
     * empty school name shows that no profile data is filled in.
     */
    @Test
    public void guestSeesProfileReadOnly() {
        SchoolDetailActivity p = openProfile(true);
        assertEquals(View.GONE, p.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.btn_update).getVisibility());
        assertFalse(p.findViewById(R.id.edt_up_principal_name).isEnabled());
        assertFalse(p.findViewById(R.id.chk_up_1).isClickable());
        assertEquals("", text(p, R.id.edt_up_school_name));
    }

    /**
     * Reaches the profile through the home screen's profile entry, logging in either as a guest or
     * with the seeded school's credentials. The cast assumes the activity started from home is the
     * profile screen.
     */
    private SchoolDetailActivity openProfile(boolean guest) {
        LoginActivity login = launch(LoginActivity.class);
        if (guest) {
            click(login, R.id.txt_guest_login);
        } else {
            type(login.findViewById(R.id.edt_login_mobile), "9876543210");
            type(login.findViewById(R.id.edt_password), "school123");
            click(login, R.id.btn_login);
        }
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        click(home, R.id.txt_profile);
        return (SchoolDetailActivity) next(home);
    }

    /**
     * Opens registration from the login screen and fills every field with a valid value, ticking
     * two standards with their counts.
     */
    private RegisterActivity openFilledRegisterForm() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.txtRegiter);
        RegisterActivity reg = (RegisterActivity) next(login);
        // Switching the district to Rajpur and back to Sonpur exercises a change of district
        // before the taluka is chosen; each pick waits for the spinner to hold three items.
        select(reg, R.id.spinner_district, "Sonpur", 3);
        select(reg, R.id.spinner_district, "Rajpur", 3);
        select(reg, R.id.spinner_district, "Sonpur", 3);
        select(reg, R.id.spinner_taluka, "Sonpur South", 3);
        select(reg, R.id.spinner_village, "Jamnagar", 3);
        select(reg, R.id.spinner_school_type, "Private", 4);
        select(reg, R.id.spinner_school_type_base, "Secondary", 5);
        type(reg.findViewById(R.id.edt_school_name), "Shanti Vidyalaya");
        type(reg.findViewById(R.id.edt_dise_code), "24070200202");
        type(reg.findViewById(R.id.edt_address), "Station Road");
        type(reg.findViewById(R.id.edt_pincode), "390001");
        type(reg.findViewById(R.id.edt_principal_no), "9876500009");
        type(reg.findViewById(R.id.edt_principal_name), "Ramesh Joshi");
        type(reg.findViewById(R.id.edt_teacher_name), "Asha");
        type(reg.findViewById(R.id.edt_teacher_midname), "R");
        type(reg.findViewById(R.id.edt_teacher_surname), "Patel");
        type(reg.findViewById(R.id.edt_teacher_mo_no), "9123456780");
        type(reg.findViewById(R.id.edt_teacher_email), "asha@example.com");
        type(reg.findViewById(R.id.edt_teacher_wapp_no), "9123456780");
        type(reg.findViewById(R.id.edt_teacher_dob), "15081985");
        // Eight typed digits come out as dd-MM-yyyy, so the date field formats itself as keys
        // arrive.
        assertEquals("15-08-1985", text(reg, R.id.edt_teacher_dob));
        click(reg, R.id.chk_3);
        type(reg.findViewById(R.id.edt_3), "30");
        click(reg, R.id.chk_4);
        type(reg.findViewById(R.id.edt_4), "25");
        return reg;
    }

    /** Puts a bad value in a field (or none), sends, checks the error and that no request started. */
    private void refuse(RegisterActivity reg, int field, String bad, int error, String good) {
        // A field of 0 leaves every field as it is, for errors that concern the form as a whole.
        if (field != 0) {
            type(reg.findViewById(field), bad);
        }
        // The number of progress dialogs shown must be the same after the tap as before it; that
        // is how the test shows no request was started.
        int progress = progressDialogs();
        Dialog before = ShadowDialog.getLatestDialog();
        click(reg, R.id.btnSend);
        // Runs pending main-thread work, so any error or dialog from the tap is in place before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(progress, progressDialogs());
        String expected = reg.getString(error);
        // An error can land on the field itself or in a dialog. The field error is compared
        // exactly when it is set; otherwise the first dialog newer than before must start with the
        // message, since the standard check appends a number.
        CharSequence fieldError = field == 0 ? null : ((EditText) reg.findViewById(field)).getError();
        if (fieldError != null) {
            assertEquals(expected, fieldError.toString());
        } else {
            Dialog d = waitForDialog(before);
            assertTrue(message(d).startsWith(expected));
            // Closing the dialog keeps it from covering the next call's taps.
            d.findViewById(R.id.btn_ok).performClick();
        }
        // Restoring the good value and clearing the error leaves the form valid for the next
        // refuse call.
        if (field != 0) {
            type(reg.findViewById(field), good);
            ((EditText) reg.findViewById(field)).setError(null);
        }
    }

    /**
     * Counts progress dialogs among all dialogs shown so far in the test, including ones already
     * closed, so only a change in the count is meaningful.
     */
    private static int progressDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof ProgressDialog ? 1 : 0;
        }
        return n;
    }

    /**
     * Waits until the spinner holds exactly count items and no progress dialog shows, so its data
     * has arrived. It then selects the item whose text matches. If nothing matches, the final
     * assert fails.
     */
    private static void select(Activity a, int id, String item, int count) {
        Spinner s = a.findViewById(id);
        waitUntil(() -> s.getCount() == count && !progressShowing());
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, s.getSelectedItem().toString());
    }

    /** Types as a user does, one key at a time, after clearing the field. */
    private static void type(View field, String text) {
        EditText e = (EditText) field;
        // Appending one character at a time, rather than setting the whole text, lets the field
        // react to each key as it would to typing.
        e.setText("");
        for (char c : text.toCharArray()) {
            e.getText().append(c);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }



    /**
     * Renders the statndard array as "[standard:total_student, ...]" in server order; entries 5/40
     * and 7/28 give "[5:40, 7:28]".
     */
    private static String standards(JSONObject info) throws Exception {
        JSONArray a = info.getJSONArray("statndard");
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            sb.append(i > 0 ? ", " : "").append(o.getString("standard")).append(':').append(o.getString("total_student"));
        }
        return sb.append(']').toString();
    }
}
