/*
 * Shows a teacher's school profile as a form, loads it from the server into the TinyDB cache, and
 * posts edits back. onCreate finds the views, attaches the input watchers and listeners and,
 * except for guest logins, runs Service_School_Info. That task stores the response in TinyDB, and
 * fillViews then copies the cached values into the form. The Edit button unlocks the form. The
 * Update button runs getStandards, getRemoveStd and validateDOB, which set shared flags and JSON
 * arrays that validate then reads, so the four must run in that order. On success it copies the
 * views into string fields and runs Service_Update, which re-caches the server's reply and locks
 * the form again.
 */
package com.lanbevel.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Adapter.BirthDateCriterionAdapter;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.Standard;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;
import com.lanbevel.popup.Tooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-screen activity. Form state lives in instance fields that are shared between UI callbacks
 * and the two inner AsyncTask classes, and the tasks read those fields from their background
 * thread.
 */
public class SchoolDetailActivity extends AppCompatActivity {

    private Spinner spinner_up_school_type_base;
    private TextView btnupdate, btn_edit;
    private Spinner spinner_school_type;
    private Calendar myCalendar = Calendar.getInstance();

    /**
     * edt_1 to edt_12 hold student counts for standards 1 to 12 and pair by number with chk_1 to
     * chk_12. getStandards, fillStandard, enableviews and disableviews all rely on that pairing,
     * so a thirteenth standard would need a branch in each of them.
     */
    private EditText edt_up_teacher_dob_year, edt_school_name, edt_dise_code, edt_teacher_name, edt_teacher_midname, edt_teacher_surname, edt_teacher_email, edt_teacher_wapp_no, edt_address, edt_pincode, edt_principal_no, edt_principal_name, edt_up_teacher_mo_no, edt_1, edt_2, edt_3, edt_4, edt_5, edt_6, edt_7, edt_8, edt_9, edt_10, edt_11, edt_12;

    private CheckBox chk_1, chk_2, chk_3, chk_4, chk_5, chk_6, chk_7, chk_8, chk_9, chk_10, chk_11, chk_12;
    private TextView txt_district, txt_village, txt_taluka;
    private ArrayList<Standard> std_list = new ArrayList<>();
    /**
     * Flags for the standards grid. getStandards and validateStandard only ever set them to false,
     * so the update click resets them to true before each pass, and validate reads them
     * afterwards.
     */
    private boolean isValidStd = true, ischecked_std = true;
    /**
     * Name of the standard that failed, shown after the error text. Standards are checked in
     * ascending order and each failure overwrites the value, so the highest one wins: empty counts
     * under checked 4 and 9 leave empty_std as "9".
     */
    private String empty_std = "", unchecked_std = "";
    TinyDB tinydb;
    /**
     * month is scratch space shared by the date listener, which writes a month word into it, and
     * fillViews, which writes a one- or two-digit number into it while rebuilding the birth date.
     */
    private String school_type = "", school_id = "", school_type_base = "", district_name = "", village_name = "", taluka_name = "", month = "";
    /**
     * jarray holds the checked standards with their counts, rebuilt by getStandards on each update
     * click. rem_array holds the cached standards that are no longer selected. Service_Update
     * sends both as JSON text.
     */
    private JSONArray jarray, rem_array;
    /**
     * Snapshot of the form, copied from the views in the update click just before Service_Update
     * starts. doInBackground reads these fields off the UI thread, so the copies must be made
     * before execute is called.
     */
    private String pincode, address, teacher_name, school_name, teacher_surname, teacher_midname, teacher_no, teacher_wappno, teacher_email, dise_code, principal_no, principal_name, teacher_dob;
    private String teacher_name1 = null;
    private DatePickerDialog.OnDateSetListener date;

    Tooltip tooltipPopup;
    ViewTreeObserver vto;
    /**
     * Birth-date checks. validateDOB sets them to false and the update click resets them to true
     * before calling it, so a failure from an earlier attempt does not stick.
     */
    boolean is_valid_dob_date = true, is_valid_dob_month = true, is_valid_dob_year = true;


    /**
     * Day and month entries loaded from string-array resources in initviews.
     */
    List<String> datelist = new ArrayList<>();
    List<String> monthlist = new ArrayList<>();
    boolean is_valid_dob = true;
    private String emailPattern = "^[A-Z0-9._%+-]+@^[A-Z0-9.-]+\\.[A-Z]{2,6}$";
    RecyclerView rv_date_list;
    BirthDateCriterionAdapter mAdapter;
    /**
     * Popup hosting rv_date_list, built once in initviews with a LinearLayoutManager.
     */
    PopupWindow popupWindow;

    /**
     * The order matters here. initviews must look up the views before initviewsActtion attaches
     * listeners to them, and both must be done before the fetch whose onPostExecute fills those
     * same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_school_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Has no effect when no view holds focus, because hideSoftKeyboard checks getCurrentFocus
        // first.
        hideSoftKeyboard();

        tinydb = new TinyDB(SchoolDetailActivity.this);
        initviews();
        initviewsActtion();
        // Guest sessions get a locked form with no Edit button and no server request. Other
        // sessions read the school id as an int from TinyDB and turn it into a string for the
        // request map.
        if (tinydb.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
            disableviews();
            btn_edit.setVisibility(View.GONE);
        } else {
            school_id = "" + tinydb.getInt(share.SCHOOL_ID);
            getSchoolInfo();
        }

        // Date-picker callback that turns the picked month into the short word form used in stored
        // birth dates.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker reports months counting from 0, so adding one lines the value up with
                // the case labels 1 to 12. For example, March arrives as 2 and becomes 3, which
                // gives "Mar".
                month = month + 1;

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                // These labels are the same words that fillViews and getMonthNumber turn back into
                // numbers. June, July and Sept are spelled longer than three letters, so both
                // sides must change together.
                switch (month) {

                    case 1:
                        SchoolDetailActivity.this.month = "Jan";
                        break;
                    case 2:
                        SchoolDetailActivity.this.month = "Feb";
                        break;
                    case 3:
                        SchoolDetailActivity.this.month = "Mar";
                        break;
                    case 4:
                        SchoolDetailActivity.this.month = "Apr";
                        break;
                    case 5:
                        SchoolDetailActivity.this.month = "May";
                        break;
                    case 6:
                        SchoolDetailActivity.this.month = "June";
                        break;
                    case 7:
                        SchoolDetailActivity.this.month = "July";
                        break;
                    case 8:
                        SchoolDetailActivity.this.month = "Aug";
                        break;
                    case 9:
                        SchoolDetailActivity.this.month = "Sept";
                        break;
                    case 10:
                        SchoolDetailActivity.this.month = "Oct";
                        break;
                    case 11:
                        SchoolDetailActivity.this.month = "Nov";
                        break;
                    case 12:
                        SchoolDetailActivity.this.month = "Dec";
                        break;
                }
            }
        };
    }

    /**
     * Runs Service_School_Info only when utility.isNetworkConn reports a connection; otherwise it
     * shows the connection error and the form keeps whatever initviews put in it.
     */
    private void getSchoolInfo() {

        if (utility.isNetworkConn(SchoolDetailActivity.this)) {
            new Service_School_Info().execute();
        } else {
            new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_internet_conn), "").show();
        }
    }

    /**
     * Attaches every input watcher and click listener. It expects initviews to have already
     * assigned all the view fields.
     */
    private void initviewsActtion() {

        // Keeps a phone number from being left as a bare leading zero.
        edt_principal_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // String.matches needs the whole text to fit the pattern, so the field is cleared
                // only when its entire content is a single 0, as when 0 is typed into an empty
                // field; "10" or "05" stay as they are. The setText call fires this watcher again
                // with empty text, which does not match, so it does not loop.
                if (edt_principal_no.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_principal_no.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same single-zero rule, applied to the WhatsApp number.
        edt_teacher_wapp_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_teacher_wapp_no.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_teacher_wapp_no.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same single-zero rule, repeated for each student-count field edt_1 to edt_12. These
        // watchers also run when fillStandard sets a stored count, so a cached count of exactly 0
        // is cleared on display.
        edt_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_1.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_1.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_2.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_3.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_3.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_4.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_4.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_5.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_5.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_6.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_6.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_7.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_7.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_8.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_8.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_9.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_9.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_9.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_10.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_10.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_11.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_11.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_12.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (edt_12.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_12.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unlocks the form; enableviews also swaps the Edit button for Update.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableviews();
            }
        });
        // Builds the standard arrays, checks the birth date and the whole form, then sends the
        // update. A failed check shows one error and stops; nothing is sent.
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getStandards, validateStandard and validateDOB only ever clear these flags, so
                // they must start true on every attempt.
                isValidStd = true;
                ischecked_std = true;
                is_valid_dob = true;
                is_valid_dob_date = true;
                is_valid_dob_month = true;
                is_valid_dob_year = true;
                // getStandards can throw JSONException while building its objects; when it does,
                // the exception is only printed and validate still runs on whatever jarray holds.
                try {
                    jarray = new JSONArray();
                    jarray = getStandards();
                    rem_array = new JSONArray();
                    rem_array = getRemoveStd();
                    Log.e("STD ARRAY", "" + jarray.toString());
                    Log.e("REM ARRAY", "" + rem_array.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This second call appends the deselected standards into rem_array as it stands
                // after the reassignment above, which is the array Service_Update sends as
                // del_standard.
                getRemoveStd();
                // validate reads the flags this sets, so it must run first.
                validateDOB();

                // The connection check comes only after validation, so an offline user still sees
                // form errors first.
                if (validate()) {
                    if (utility.isNetworkConn(SchoolDetailActivity.this)) {
                        // Copies every view into the snapshot fields that Service_Update reads on
                        // its worker thread. The spinners use their selected text, not their
                        // position.
                        school_type = spinner_school_type.getSelectedItem().toString();
                        school_type_base = spinner_up_school_type_base.getSelectedItem().toString();
                        school_name = edt_school_name.getText().toString();
                        dise_code = edt_dise_code.getText().toString();
                        address = edt_address.getText().toString();
                        pincode = edt_pincode.getText().toString();
                        principal_no = edt_principal_no.getText().toString();
                        principal_name = edt_principal_name.getText().toString();
                        teacher_name = edt_teacher_name.getText().toString();
                        teacher_midname = edt_teacher_midname.getText().toString();
                        teacher_surname = edt_teacher_surname.getText().toString();
                        teacher_no = edt_up_teacher_mo_no.getText().toString();
                        teacher_email = edt_teacher_email.getText().toString();
                        teacher_wappno = edt_teacher_wapp_no.getText().toString();
                        teacher_dob = edt_up_teacher_dob_year.getText().toString().trim();
                        Log.e("------>>>>>>>>>>>", "" + jarray.length());
                        new Service_Update().execute();
                    } else {
                        String s = "" + getText(R.string.error_internet_conn);
                        new ErrorDialog(SchoolDetailActivity.this, s, "").show();
                    }
                }

            }
        });

        // Both spinner listeners remove the left padding from the shown item view each time an
        // item is selected. That view can be null, hence the guard.
        spinner_school_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_up_school_type_base.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Formats the birth date as dd-mm-yyyy while the user types, by inserting the dashes
        // automatically.
        edt_up_teacher_dob_year.addTextChangedListener(new TextWatcher() {

            // Length of the text just before each change. Comparing it with the new length tells
            // typing apart from deleting.
            int prevL = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = edt_up_teacher_dob_year.getText().toString().length();
            }

            @Override
            public void afterTextChanged(Editable et) {
                // Typing "1" then "2" gives length 2 and appends "-" ("12-"); typing "0" and "3"
                // reaches length 5 and appends again ("12-03-"). The append re-enters this watcher
                // with prevL 2 and length 3, so nothing more is added. When deleting, prevL is
                // larger, so a removed dash is not put back, and a whole 10-character setText from
                // fillViews adds nothing.
                int len = et.length();

                // Insert the separators of dd-mm-yyyy while typing forward
                if (prevL < len) {
                    if (len == 2) {
                        et.append("-");
                    }
                    if (len == 5) {
                        et.append("-");
                    }
                }
            }
        });


    }

    /**
     * Splits the birth-date field into day, month and year and range-checks each part, reporting
     * only through the three is_valid_dob flags.
     */
    private void validateDOB() {
        try {

            String mDob, date, month, year = "";
            mDob = edt_up_teacher_dob_year.getText().toString().trim();
            // Splits at the first and last dash, so "07-03-1985" gives "07", "03" and "1985". With
            // no dash, indexOf returns -1 and substring throws, which the catch below handles.
            date = mDob.substring(0, mDob.indexOf("-")).trim();
            month = mDob.substring(mDob.indexOf("-") + 1, mDob.lastIndexOf("-")).trim();
            year = mDob.substring(mDob.lastIndexOf("-") + 1).trim();

            // parseInt throws on letters or empty parts; every such failure also lands in the
            // catch below.
            int intDate = Integer.parseInt(date);
            int intmonth = Integer.parseInt(month);
            int intyear = Integer.parseInt(year);
            Log.e("DOB----->", "DATE:" + intDate + "MONTH:" + intmonth + "YEAR:" + intyear);


            int curryear = Calendar.getInstance().get(Calendar.YEAR);
            // Both bounds are strict. If the current year is Y, only Y-79 through Y-1 pass, so
            // neither the current year nor Y-80 is accepted.
            if (intyear > curryear - 80 && intyear < curryear) {
            } else {
                is_valid_dob_year = false;
            }

            // The day must be 1 to 31 and the month 1 to 12, checked as plain ranges.
            if (intDate > 0 && intDate < 32) {
            } else {
                is_valid_dob_date = false;
            }

            if (intmonth > 0 && intmonth < 13) {
            } else {
                is_valid_dob_month = false;
            }


        } catch (Exception e) {
            // Any split or parse failure, such as "12031985" or "ab-03-1985", marks the date part
            // invalid. validate then shows the date-format error.
            e.printStackTrace();
            is_valid_dob_date = false;
        }

    }

    /**
     * For each standard cached under share.STANDARD, checks whether its number appears as "std" in
     * jarray. Each one missing from jarray is put into the rem_array field as {std, std_id}, so
     * jarray must be built first. For example, cached 3 and 5 with only 3 still checked adds
     * {"std":"5","std_id":<5's id>}.
     */
    private JSONArray getRemoveStd() {
        JSONArray jsonArray = new JSONArray();
        String std = "";
        ArrayList<Standard> std_list = new ArrayList<>();
        std_list = tinydb.getListObject(share.STANDARD);
        try {
            for (int i = 0; i < std_list.size(); i++) {

                std = std_list.get(i).getStandard().toString();
                boolean is_rem_std_select = true;
                // Compares text values, so the cached standard strings must use the same plain
                // digits that getStandards writes, such as "10".
                for (int j = 0; j < jarray.length(); j++) {

                    if (std.equals(jarray.getJSONObject(j).getString("std"))) {
                        is_rem_std_select = false;
                    }
                }
                if (is_rem_std_select) {
                    Log.e("REM_STD", std + "=====>" + std_list.get(i).getStd_id().toString());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("std", "" + std);
                    jsonObject.put("std_id", "" + std_list.get(i).getStd_id().toString());
                    rem_array.put(jsonObject);

                }
            }
            Log.e("RRRR", "" + rem_array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The matches are written into the rem_array field; the array returned here is a fresh one
        // that nothing is added to.
        return jsonArray;
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus; does nothing if
     * no view does.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Puts the form into edit mode and moves the cursor to the end of each filled field. School
     * name, DISE code, address and pincode are not switched here or in disableviews, so their
     * enabled state comes from the layout.
     */
    private void enableviews() {
        // Checkboxes are toggled through setClickable rather than setEnabled, so in the locked
        // form they look normal but ignore taps.
        chk_1.setClickable(true);
        chk_2.setClickable(true);
        chk_3.setClickable(true);
        chk_4.setClickable(true);
        chk_5.setClickable(true);
        chk_6.setClickable(true);
        chk_7.setClickable(true);
        chk_8.setClickable(true);
        chk_9.setClickable(true);
        chk_10.setClickable(true);
        chk_11.setClickable(true);
        chk_12.setClickable(true);

        edt_1.setEnabled(true);
        edt_2.setEnabled(true);
        edt_3.setEnabled(true);
        edt_4.setEnabled(true);
        edt_5.setEnabled(true);
        edt_6.setEnabled(true);
        edt_7.setEnabled(true);
        edt_8.setEnabled(true);
        edt_9.setEnabled(true);
        edt_10.setEnabled(true);
        edt_11.setEnabled(true);
        edt_12.setEnabled(true);
        edt_principal_no.setEnabled(true);
        edt_principal_name.setEnabled(true);

        edt_teacher_name.setEnabled(true);
        edt_teacher_midname.setEnabled(true);
        edt_teacher_surname.setEnabled(true);
        edt_up_teacher_mo_no.setEnabled(true);
        edt_teacher_email.setEnabled(true);
        edt_teacher_wapp_no.setEnabled(true);
        edt_up_teacher_dob_year.setEnabled(true);

        spinner_school_type.setEnabled(true);
        spinner_up_school_type_base.setEnabled(true);

        btn_edit.setVisibility(View.GONE);
        btnupdate.setVisibility(View.VISIBLE);


        // setSelection(length) places the cursor after the last character, so editing resumes at
        // the end of the existing text. The empty check skips fields that have no text.
        if (!edt_up_teacher_dob_year.getText().toString().equals("")) {
            int pos = edt_up_teacher_dob_year.getText().length();
            edt_up_teacher_dob_year.setSelection(pos);
        }
        if (!edt_dise_code.getText().toString().equals("")) {
            int pos = edt_dise_code.getText().length();
            edt_dise_code.setSelection(pos);
        }
        if (!edt_address.getText().toString().equals("")) {
            int pos = edt_address.getText().length();
            edt_address.setSelection(pos);
        }
        if (!edt_pincode.getText().toString().equals("")) {

            int pos = edt_pincode.getText().length();
            edt_pincode.setSelection(pos);
        }
        if (!edt_principal_no.getText().toString().equals("")) {

            int pos = edt_principal_no.getText().length();
            edt_principal_no.setSelection(pos);
        }
        if (!edt_principal_name.getText().toString().equals("")) {

            int pos = edt_principal_name.getText().length();
            edt_principal_name.setSelection(pos);
        }
        if (!edt_teacher_name.getText().toString().equals("")) {
            int pos = edt_teacher_name.getText().length();
            edt_teacher_name.setSelection(pos);
        }
        if (!edt_teacher_midname.getText().toString().equals("")) {

            int pos = edt_teacher_midname.getText().length();
            edt_teacher_midname.setSelection(pos);
        }
        if (!edt_teacher_surname.getText().toString().equals("")) {

            int pos = edt_teacher_surname.getText().length();
            edt_teacher_surname.setSelection(pos);
        }
        if (!edt_teacher_email.getText().toString().equals("")) {
            int pos = edt_teacher_email.getText().length();
            edt_teacher_email.setSelection(pos);
        }
        if (!edt_teacher_wapp_no.getText().toString().equals("")) {

            int pos = edt_teacher_wapp_no.getText().length();
            edt_teacher_wapp_no.setSelection(pos);
        }
    }

    /**
     * Locks the form to read-only mode and shows Edit instead of Update. Guest start-up, a
     * successful update and the home button all call it.
     */
    private void disableviews() {
        chk_1.setClickable(false);
        chk_2.setClickable(false);
        chk_3.setClickable(false);
        chk_4.setClickable(false);
        chk_5.setClickable(false);
        chk_6.setClickable(false);
        chk_7.setClickable(false);
        chk_8.setClickable(false);
        chk_9.setClickable(false);
        chk_10.setClickable(false);
        chk_11.setClickable(false);
        chk_12.setClickable(false);

        edt_1.setEnabled(false);
        edt_2.setEnabled(false);
        edt_3.setEnabled(false);
        edt_4.setEnabled(false);
        edt_5.setEnabled(false);
        edt_6.setEnabled(false);
        edt_7.setEnabled(false);
        edt_8.setEnabled(false);
        edt_9.setEnabled(false);
        edt_10.setEnabled(false);
        edt_11.setEnabled(false);
        edt_12.setEnabled(false);
        edt_principal_no.setEnabled(false);
        edt_principal_name.setEnabled(false);

        edt_teacher_name.setEnabled(false);
        edt_teacher_midname.setEnabled(false);
        edt_teacher_surname.setEnabled(false);
        edt_up_teacher_mo_no.setEnabled(false);
        edt_teacher_email.setEnabled(false);
        edt_teacher_wapp_no.setEnabled(false);
        edt_up_teacher_dob_year.setEnabled(false);

        spinner_school_type.setEnabled(false);
        spinner_up_school_type_base.setEnabled(false);

        // Shows Edit in place of Update, the reverse of the swap enableviews makes.
        btnupdate.setVisibility(View.GONE);
        btn_edit.setVisibility(View.VISIBLE);

    }

    /**
     * Walks standards 1 to 12 in order. A checked box with a count adds {"std": number, "student":
     * text} to the result. A checked box with an empty count adds nothing and flags empty_std, and
     * an unchecked box with a count flags unchecked_std. For example, chk_2 checked with "30" and
     * chk_5 checked but empty return [{"std":"2","student":"30"}] with empty_std "5".
     */
    private JSONArray getStandards() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Counts are sent as typed, without trimming or number parsing; only emptiness is checked,
        // and only for checked standards.
        if (chk_1.isChecked()) {
            if (validateStandard(edt_1.getText().toString(), "1")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "1");
                object1.put("student", edt_1.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            // Text left behind in an unchecked standard is an error, so that counts for unticked
            // standards are not silently dropped.
            if (!edt_1.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "1";
            }
        }
        if (chk_2.isChecked()) {
            if (validateStandard(edt_2.getText().toString(), "2")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "2");
                object1.put("student", edt_2.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_2.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "2";
            }
        }
        if (chk_3.isChecked()) {
            if (validateStandard(edt_3.getText().toString(), "3")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "3");
                object1.put("student", edt_3.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_3.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "3";
            }
        }
        if (chk_4.isChecked()) {
            if (validateStandard(edt_4.getText().toString(), "4")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "4");
                object1.put("student", edt_4.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_4.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "4";
            }
        }
        if (chk_5.isChecked()) {
            if (validateStandard(edt_5.getText().toString(), "5")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "5");
                object1.put("student", edt_5.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_5.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "5";
            }
        }
        if (chk_6.isChecked()) {
            if (validateStandard(edt_6.getText().toString(), "6")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "6");
                object1.put("student", edt_6.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_6.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "6";
            }
        }
        if (chk_7.isChecked()) {
            if (validateStandard(edt_7.getText().toString(), "7")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "7");
                object1.put("student", edt_7.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_7.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "7";
            }
        }
        if (chk_8.isChecked()) {
            if (validateStandard(edt_8.getText().toString(), "8")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "8");
                object1.put("student", edt_8.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_8.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "8";
            }
        }
        if (chk_9.isChecked()) {
            if (validateStandard(edt_9.getText().toString(), "9")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "9");
                object1.put("student", edt_9.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_9.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "9";
            }
        }
        if (chk_10.isChecked()) {
            if (validateStandard(edt_10.getText().toString(), "10")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "10");
                object1.put("student", edt_10.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_10.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "10";
            }
        }
        if (chk_11.isChecked()) {
            if (validateStandard(edt_11.getText().toString(), "11")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "11");
                object1.put("student", edt_11.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_11.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "11";
            }
        }
        if (chk_12.isChecked()) {
            if (validateStandard(edt_12.getText().toString(), "12")) {
                JSONObject object1 = new JSONObject();
                object1.put("std", "12");
                object1.put("student", edt_12.getText().toString());
                jsonArray.put(object1);
            }
        } else {
            if (!edt_12.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "12";
            }
        }

        // The result may be empty even when boxes are ticked, if every ticked count is blank.
        return jsonArray;
    }

    /**
     * Records std as the failing standard when its count text s is empty. Any non-empty text
     * passes.
     */
    private boolean validateStandard(String s, String std) {
        if (s.equals("")) {
            empty_std = std;
            isValidStd = false;
            return false;
        }

        return true;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one error
     * at a time, either inline on the field or in an ErrorDialog. It reads jarray and the flags,
     * so getStandards and validateDOB must have run first.
     */
    private boolean validate() {
        if (edt_school_name.getText().toString().equals("")) {
            edt_school_name.setError("" + getText(R.string.error_school_name));
            return false;
        }
        if (edt_dise_code.getText().toString().equals("")) {
            edt_dise_code.setError("" + getText(R.string.error_dise_code));
            return false;
        }
        // ArrayAdapter item ids equal positions, so id 0 means the first entry of the resource
        // array is still selected, and that counts as no choice. The base spinner is checked the
        // same way with the same message.
        if (spinner_school_type.getSelectedItemId() == 0) {
            new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_school_type), "").show();
            return false;
        }
        if (spinner_up_school_type_base.getSelectedItemId() == 0) {
            new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_school_type), "").show();
            return false;
        }
        if (edt_address.getText().toString().equals("")) {
            edt_address.setError("" + getText(R.string.error_address));
            return false;
        }
        if (edt_pincode.getText().toString().equals("")) {
            edt_pincode.setError("" + getText(R.string.error_pincode));
            return false;
        }
        // This check runs before the empty-count check. If the only ticked standard has a blank
        // count, jarray is empty and the "no standard" error is shown instead of naming that
        // standard.
        if (jarray.length() == 0) {
            new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_standard), "").show();
            return false;
        }

        if (!isValidStd) {
            new ErrorDialog(SchoolDetailActivity.this, getText(R.string.error_empty_standard) + " " + empty_std, "").show();
            return false;
        }
        if (!ischecked_std) {
            new ErrorDialog(SchoolDetailActivity.this, getText(R.string.error_un_sel_std) + " " + unchecked_std, "").show();
            return false;
        }
        if (edt_principal_name.getText().toString().equals("")) {
            edt_principal_name.setError("" + getText(R.string.error_principal_name));
            return false;
        }

        if (edt_principal_no.getText().toString().equals("")) {
            edt_principal_no.setError("" + getText(R.string.error_empty_mo_no));
            return false;
        }
        // Phone numbers must be exactly 10 characters; the same rule is applied to the teacher and
        // WhatsApp numbers below.
        if (edt_principal_no.getText().toString().length() != 10) {
            edt_principal_no.setError("" + getText(R.string.error_mobile_no));
            return false;
        }

        if (edt_teacher_name.getText().toString().equals("")) {
            edt_teacher_name.setError("" + getText(R.string.error_teacher_name));
            return false;
        }
        if (edt_teacher_midname.getText().toString().equals("")) {
            edt_teacher_midname.setError("" + getText(R.string.error_teacher_midname));
            return false;
        }

        if (edt_teacher_surname.getText().toString().equals("")) {
            edt_teacher_surname.setError("" + getText(R.string.error_teacher_surname));
            return false;
        }
        if (edt_up_teacher_mo_no.getText().toString().equals("")) {
            edt_up_teacher_mo_no.setError("" + getText(R.string.error_empty_mo_no));
            return false;
        }
        if (edt_up_teacher_mo_no.getText().toString().length() != 10) {
            edt_up_teacher_mo_no.setError("" + getText(R.string.error_mobile_no));
            return false;
        }
        if (edt_teacher_email.getText().toString().equals("")) {
            edt_teacher_email.setError("" + getText(R.string.error_email));
            return false;
        }
        // Uses the platform's Patterns.EMAIL_ADDRESS matcher for the format check.
        if (!Patterns.EMAIL_ADDRESS.matcher(edt_teacher_email.getText().toString()).matches()) {

            edt_teacher_email.setError("" + getText(R.string.error_invalid_email));
            return false;
        }


        if (edt_teacher_wapp_no.getText().toString().equals("")) {
            edt_teacher_wapp_no.setError("" + getText(R.string.error_empty_mo_no));
            return false;
        }
        if (edt_teacher_wapp_no.getText().toString().length() != 10) {
            edt_teacher_wapp_no.setError("" + getText(R.string.error_mobile_no));
            return false;
        }

        if (edt_up_teacher_dob_year.getText().toString().equals("")) {
            new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_year), "").show();
            return false;
        }


        // dd-mm-yyyy is exactly 10 characters, so "7-3-1985" fails here even though validateDOB
        // would accept its parts.
        if (edt_up_teacher_dob_year.getText().toString().length() != 10) {

            new ErrorDialog(this, "" + getText(R.string.error_date_formate), "").show();
            return false;
        }
        // Reports a failed validateDOB check. All three date flags share the same format message.
        if (!is_valid_dob_date) {

            new ErrorDialog(this, "" + getText(R.string.error_date_formate), "").show();
            return false;
        }
        if (!is_valid_dob_month) {
            new ErrorDialog(this, "" + getText(R.string.error_date_formate), "").show();
            return false;
        }
        if (!is_valid_dob_year) {
            new ErrorDialog(this, "" + getText(R.string.error_date_formate), "").show();
            return false;
        }


        // The pincode length is checked last, after the birth date, though the field sits near the
        // address; an empty pincode is caught earlier.
        if (edt_pincode.getText().toString().length() != 6) {
            edt_pincode.setError("" + getText(R.string.error_invalid_pincode));
            return false;
        }

        return true;
    }

    /**
     * Looks up every view, fills both spinners from resources and the cache, and builds the date
     * popup. It must run before initviewsActtion and before fillViews, both of which use these
     * fields.
     */
    private void initviews() {
        hideSoftKeyboard();
        txt_district = findViewById(R.id.txt_district);
        txt_taluka = findViewById(R.id.txt_taluka);
        txt_village = findViewById(R.id.txt_village);
        edt_school_name = findViewById(R.id.edt_up_school_name);
        edt_dise_code = findViewById(R.id.edt_up_dise_code);
        edt_address = findViewById(R.id.edt_up_address);
        edt_pincode = findViewById(R.id.edt_up_pincode);
        edt_principal_no = findViewById(R.id.edt_up_principal_no);
        edt_principal_name = findViewById(R.id.edt_up_principal_name);

        edt_teacher_name = findViewById(R.id.edt_up_teacher_name);
        edt_teacher_midname = findViewById(R.id.edt_up_teacher_midname);
        edt_teacher_surname = findViewById(R.id.edt_up_teacher_surname);
        edt_teacher_email = findViewById(R.id.edt_up_teacher_email);
        edt_teacher_wapp_no = findViewById(R.id.edt_up_teacher_wapp_no);
        edt_up_teacher_mo_no = findViewById(R.id.edt_up_teacher_mo_no);
        edt_1 = findViewById(R.id.edt_up_1);
        edt_2 = findViewById(R.id.edt_up_2);
        edt_3 = findViewById(R.id.edt_up_3);
        edt_4 = findViewById(R.id.edt_up_4);
        edt_5 = findViewById(R.id.edt_up_5);
        edt_6 = findViewById(R.id.edt_up_6);
        edt_7 = findViewById(R.id.edt_up_7);
        edt_8 = findViewById(R.id.edt_up_8);
        edt_9 = findViewById(R.id.edt_up_9);
        edt_10 = findViewById(R.id.edt_up_10);
        edt_11 = findViewById(R.id.edt_up_11);
        edt_12 = findViewById(R.id.edt_up_12);

        chk_1 = findViewById(R.id.chk_up_1);
        chk_2 = findViewById(R.id.chk_up_2);
        chk_3 = findViewById(R.id.chk_up_3);
        chk_4 = findViewById(R.id.chk_up_4);
        chk_5 = findViewById(R.id.chk_up_5);
        chk_6 = findViewById(R.id.chk_up_6);
        chk_7 = findViewById(R.id.chk_up_7);
        chk_8 = findViewById(R.id.chk_up_8);
        chk_9 = findViewById(R.id.chk_up_9);
        chk_10 = findViewById(R.id.chk_up_10);
        chk_11 = findViewById(R.id.chk_up_11);
        chk_12 = findViewById(R.id.chk_up_12);

        btnupdate = findViewById(R.id.btn_update);
        btn_edit = findViewById(R.id.btn_edit);
        edt_up_teacher_dob_year = findViewById(R.id.edt_up_teacher_dob_year);

        // Both spinners start disabled; only enableviews turns them on.
        spinner_school_type = (Spinner) findViewById(R.id.spinner_up_school_type);
        spinner_school_type.setEnabled(false);
        spinner_up_school_type_base = (Spinner) findViewById(R.id.spinner_up_school_type_base);
        spinner_up_school_type_base.setEnabled(false);
        // The spinners are filled now from values already in TinyDB, before Service_School_Info
        // returns; fillViews does not select them again afterwards.
        fillSchoolType();
        fillSchoolTypeBase();

        // Copies into ArrayLists because Arrays.asList returns a fixed-size list.
        datelist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.date_array)));
        monthlist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.month_array)));

        // Inflates the popup layout without a parent; its height follows the content and it is set
        // to take focus and respond to touches outside it.
        LayoutInflater layoutInflater = getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.popup_birthdate_criterion, null);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(customView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rv_date_list = customView.findViewById(R.id.rv_date_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_date_list.setLayoutManager(layoutManager);
        rv_date_list.setItemAnimator(new DefaultItemAnimator());
        rv_date_list.setHasFixedSize(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the values Service_School_Info just stored in TinyDB into the views, converting the
     * stored birth date into the dd-mm-yyyy form the editor expects. Any exception is only
     * printed, so a bad value leaves the fields after it unfilled.
     */
    private void fillViews() {
        try {
            // Reads through a fresh TinyDB instance rather than the tinydb field.
            TinyDB db = new TinyDB(SchoolDetailActivity.this);
            district_name = db.getString(share.DISTRICT);
            village_name = db.getString(share.VILLAGE);
            taluka_name = db.getString(share.TALUKA);
            txt_district.setText("" + district_name);
            txt_village.setText("" + village_name);
            txt_taluka.setText("" + taluka_name);
            edt_school_name.setText("" + db.getString(share.SCHOOL_NAME));
            edt_dise_code.setText("" + db.getString(share.DISE_CODE));
            edt_up_teacher_mo_no.setText("" + db.getString(share.MOBILE_NO));
            edt_address.setText("" + db.getString(share.ADDRESS));
            edt_pincode.setText("" + db.getString(share.PINCODE));
            edt_principal_no.setText("" + db.getString(share.PRINCIPAL_NO));
            edt_principal_name.setText("" + db.getString(share.PRINCIPAL_NAME));
            edt_teacher_name.setText("" + db.getString(share.TEACHER_FirstNAME));
            edt_teacher_midname.setText("" + db.getString(share.TEACHER_MIDNAME));
            edt_teacher_surname.setText("" + db.getString(share.TEACHER_SURNAME));
            edt_teacher_email.setText("" + db.getString(share.EMAIL));
            edt_teacher_wapp_no.setText("" + db.getString(share.WHATSAPP_NO));
            String dob = "";
            // Two stored birth-date formats are handled: space-separated with a month word, such
            // as "7 Mar 1985", or already dashed text, which is shown unchanged. A value with
            // neither leaves the field as it was.
            if (db.getString(share.DOB).toString().trim().contains(" ")) {
                Log.e("DOB", "IF");
                dob = db.getString(share.DOB);
                // "7 Mar 1985" splits into "7", "Mar" and "1985". The month is cut between the
                // first and last space and trimmed.
                String date = dob.substring(0, dob.indexOf(" "));
                String month = dob.substring(dob.indexOf(" "), dob.lastIndexOf(" ")).trim();
                String year = dob.substring(dob.lastIndexOf(" ") + 1);
                // Writes the month number into the shared month field. If the word matches none of
                // these labels, the field keeps its previous value.
                if (month.equals("Jan")) {
                    SchoolDetailActivity.this.month = "1";
                }
                if (month.equals("Feb")) {
                    SchoolDetailActivity.this.month = "2";
                }
                if (month.equals("Mar")) {
                    SchoolDetailActivity.this.month = "3";
                }
                if (month.equals("Apr")) {
                    SchoolDetailActivity.this.month = "4";
                }
                if (month.equals("May")) {
                    SchoolDetailActivity.this.month = "5";
                }
                if (month.equals("June")) {
                    SchoolDetailActivity.this.month = "6";
                }
                if (month.equals("July")) {
                    SchoolDetailActivity.this.month = "7";
                }
                if (month.equals("Aug")) {
                    SchoolDetailActivity.this.month = "8";
                }
                if (month.equals("Sept")) {
                    SchoolDetailActivity.this.month = "9";
                }
                if (month.equals("Oct")) {
                    SchoolDetailActivity.this.month = "10";
                }
                if (month.equals("Nov")) {
                    SchoolDetailActivity.this.month = "11";
                }
                if (month.equals("Dec")) {
                    SchoolDetailActivity.this.month = "12";
                }
                Log.e("month", SchoolDetailActivity.this.month);
                // Pads single digits, so "7" and "3" become "07" and "03", giving "07-03-1985",
                // which is the 10-character form validate requires.
                if (date.length() == 1) {
                    date = "0" + date;
                }
                if (SchoolDetailActivity.this.month.length() == 1) {
                    SchoolDetailActivity.this.month = "0" + SchoolDetailActivity.this.month;
                }
                edt_up_teacher_dob_year.setText(date + "-" + SchoolDetailActivity.this.month + "-" + year);
            } else if (db.getString(share.DOB).toString().trim().contains("-")) {
                Log.e("DOB", "ELSE");
                edt_up_teacher_dob_year.setText(db.getString(share.DOB));
            }
            if (!edt_up_teacher_dob_year.getText().toString().equals("")) {
                int pos = edt_up_teacher_dob_year.getText().length();
                edt_up_teacher_dob_year.setSelection(pos);
            }
            // Ticks and fills each cached standard. Boxes for standards not in the cache are left
            // as they are.
            ArrayList<Standard> std_list = new ArrayList<>();
            std_list = db.getListObject(share.STANDARD);
            for (int i = 0; i < std_list.size(); i++) {
                fillStandard(std_list.get(i).getStandard(), std_list.get(i).getStudent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive match from month word to number using the same labels as the date listener,
     * so "sept" gives "9". Unknown words give "".
     */
    private String getMonthNumber(String month) {
        Log.e("cut_month", "" + month);
        if (month.equalsIgnoreCase("Jan")) {
            return "1";
        }
        if (month.equalsIgnoreCase("Feb")) {
            return "2";
        }
        if (month.equalsIgnoreCase("Mar")) {
            return "3";
        }
        if (month.equalsIgnoreCase("Apr")) {
            return "4";
        }
        if (month.equalsIgnoreCase("May")) {
            return "5";
        }
        if (month.equalsIgnoreCase("June")) {
            return "6";
        }
        if (month.equalsIgnoreCase("July")) {
            return "7";
        }
        if (month.equalsIgnoreCase("Aug")) {
            return "8";
        }
        if (month.equalsIgnoreCase("Sept")) {
            return "9";
        }
        if (month.equalsIgnoreCase("Oct")) {
            return "10";
        }
        if (month.equalsIgnoreCase("Nov")) {
            return "11";
        }
        if (month.equalsIgnoreCase("Dec")) {
            return "12";
        }
        return "";
    }

    /**
     * Ticks the box for standard std and shows its count with the cursor at the end. A std outside
     * "1" to "12" matches no case and is ignored.
     */
    private void fillStandard(String std, String stud) {
        switch (std) {
            case "1":
                chk_1.setChecked(true);
                edt_1.setText("" + stud);
                if (!edt_1.getText().toString().equals("")) {
                    int pos = edt_1.getText().length();
                    edt_1.setSelection(pos);
                }
                break;
            case "2":
                chk_2.setChecked(true);
                edt_2.setText("" + stud);
                if (!edt_2.getText().toString().equals("")) {
                    int pos = edt_2.getText().length();
                    edt_2.setSelection(pos);
                }
                break;
            case "3":
                chk_3.setChecked(true);
                edt_3.setText("" + stud);
                if (!edt_3.getText().toString().equals("")) {
                    int pos = edt_3.getText().length();
                    edt_3.setSelection(pos);
                }
                break;
            case "4":
                chk_4.setChecked(true);
                edt_4.setText("" + stud);
                if (!edt_4.getText().toString().equals("")) {
                    int pos = edt_4.getText().length();
                    edt_4.setSelection(pos);
                }
                break;
            case "5":
                chk_5.setChecked(true);
                edt_5.setText("" + stud);
                if (!edt_5.getText().toString().equals("")) {
                    int pos = edt_5.getText().length();
                    edt_5.setSelection(pos);
                }
                break;
            case "6":
                chk_6.setChecked(true);
                edt_6.setText("" + stud);
                if (!edt_6.getText().toString().equals("")) {
                    int pos = edt_6.getText().length();
                    edt_6.setSelection(pos);
                }
                break;
            case "7":
                chk_7.setChecked(true);
                edt_7.setText("" + stud);
                if (!edt_7.getText().toString().equals("")) {
                    int pos = edt_7.getText().length();
                    edt_7.setSelection(pos);
                }
                break;
            case "8":
                chk_8.setChecked(true);
                edt_8.setText("" + stud);
                if (!edt_8.getText().toString().equals("")) {
                    int pos = edt_8.getText().length();
                    edt_8.setSelection(pos);
                }
                break;
            case "9":
                chk_9.setChecked(true);
                edt_9.setText("" + stud);
                if (!edt_9.getText().toString().equals("")) {
                    int pos = edt_9.getText().length();
                    edt_9.setSelection(pos);
                }
                break;
            case "10":
                chk_10.setChecked(true);
                edt_10.setText("" + stud);
                if (!edt_10.getText().toString().equals("")) {
                    int pos = edt_10.getText().length();
                    edt_10.setSelection(pos);
                }
                break;
            case "11":
                chk_11.setChecked(true);
                edt_11.setText("" + stud);
                if (!edt_11.getText().toString().equals("")) {
                    int pos = edt_11.getText().length();
                    edt_11.setSelection(pos);
                }
                break;
            case "12":
                chk_12.setChecked(true);
                edt_12.setText("" + stud);
                if (!edt_12.getText().toString().equals("")) {
                    int pos = edt_12.getText().length();
                    edt_12.setSelection(pos);
                }
                break;
        }
    }

    /**
     * Loads the school-type-base choices and selects the one cached under SCHOOL_TYPE_BASE by
     * matching its text with ArrayAdapter.getPosition.
     */
    private void fillSchoolTypeBase() {
        String[] item = getResources().getStringArray(R.array.school_type_base);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_up_school_type_base.setAdapter(adapter);
        spinner_up_school_type_base.setSelection(adapter.getPosition("" + tinydb.getString(share.SCHOOL_TYPE_BASE)));
    }

    /**
     * Same as fillSchoolTypeBase for school type, except that guests keep the adapter's default
     * selection and an empty cached value selects position 0, which validate treats as no choice.
     */
    public void fillSchoolType() {
        String[] item = getResources().getStringArray(R.array.school_type);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_school_type.setAdapter(adapter);
        if (!tinydb.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
            if (tinydb.getString(share.SCHOOL_TYPE).toString().equals("")) {
                spinner_school_type.setSelection(0);
            } else {
                spinner_school_type.setSelection(adapter.getPosition("" + tinydb.getString(share.SCHOOL_TYPE)));
            }

        }

    }

    /**
     * The toolbar's up arrow locks the form and leaves the screen; unsaved edits are dropped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            disableviews();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * finish after super.onBackPressed closes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts the edited profile to UPDATE_PROFILE_URL. On success it replaces the cached profile
     * and standards with the server's reply and locks the form. It reads the snapshot fields and
     * both JSON arrays that the update click prepared.
     */
    public class Service_Update extends AsyncTask<String, String, String> {

        /**
         * Non-cancelable wait dialog that stays up until onPostExecute, so the form cannot be
         * touched during the request.
         */
        ProgressDialog pd = new ProgressDialog(SchoolDetailActivity.this);
        String strResponseUpdate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        /**
         * Builds the form map from the snapshot fields, the cached school id and share.latitude
         * and share.longitude. Standards and removals travel as JSON text in "standard" and
         * "del_standard".
         */
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("school_type", school_type);
            hashMap.put("schooltype", school_type_base);
            hashMap.put("district", district_name);
            hashMap.put("taluka", taluka_name);
            hashMap.put("village", village_name);
            hashMap.put("address", address);
            hashMap.put("pincode", pincode);
            hashMap.put("principal_no", principal_no);
            hashMap.put("principal_name", principal_name);
            hashMap.put("latitude", "" + share.latitude);
            hashMap.put("longitude", "" + share.longitude);
            hashMap.put("first_name", teacher_name);
            hashMap.put("middle_name", teacher_midname);
            hashMap.put("last_name", teacher_surname);
            hashMap.put("mobile_no", teacher_no);
            hashMap.put("email", teacher_email);
            hashMap.put("dob", teacher_dob);
            hashMap.put("whatsapp_no", teacher_wappno);
            hashMap.put("school_name", school_name);
            hashMap.put("dise_code", dise_code);
            hashMap.put("school_id", "" + tinydb.getInt(share.SCHOOL_ID));
            hashMap.put("standard", "" + jarray.toString());
            hashMap.put("del_standard", "" + rem_array.toString());

            Log.e("Request", "---------->" + hashMap.toString());

            // Runs on the worker thread. The response text goes into strResponseUpdate, because
            // this method returns null and onPostExecute reads the field instead.
            strResponseUpdate = Webservice.Send_data(hashMap, share.UPDATE_PROFILE_URL);
            Log.e("response Update", "------>" + strResponseUpdate);

            return null;
        }

        /**
         * Dismisses the dialog first, then parses the reply. A null or empty reply shows the
         * connection error, code "200" is a success and any other code shows the server's message.
         * Any parsing exception, such as a missing key, shows the try-again message.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                if (strResponseUpdate != null && !strResponseUpdate.equals("")) {
                    JSONObject obj = new JSONObject(strResponseUpdate);
                    String code = obj.getString(share.TAG_CODE_SUCCESS);
                    String msg = obj.getString(share.TAG_MESSAGE);
                    // The code is compared as text, so the value under TAG_CODE_SUCCESS must read
                    // exactly "200".
                    if (code.equals("200")) {
                        JSONObject mobj = obj.getJSONObject("response");


                        // Overwrites the cached profile with the server's copy, so the next
                        // fillViews shows what the server saved. Unlike Service_School_Info, it
                        // does not store TALUKA or IS_CHANGE_PASS.
                        tinydb.putInt(share.SCHOOL_ID, mobj.getInt(share.SCHOOL_ID));
                        tinydb.putString(share.SCHOOL_NAME, mobj.getString(share.SCHOOL_NAME));
                        tinydb.putString(share.DISE_CODE, mobj.getString(share.DISE_CODE));
                        tinydb.putString(share.SCHOOL_TYPE, mobj.getString(share.SCHOOL_TYPE));
                        tinydb.putString(share.SCHOOL_TYPE_BASE, mobj.getString(share.SCHOOL_TYPE_BASE));
                        tinydb.putString(share.DISTRICT, mobj.getString(share.DISTRICT));
                        tinydb.putString(share.VILLAGE, mobj.getString(share.VILLAGE));
                        tinydb.putString(share.ADDRESS, mobj.getString(share.ADDRESS));
                        tinydb.putString(share.PINCODE, mobj.getString(share.PINCODE));
                        tinydb.putString(share.PRINCIPAL_NO, mobj.getString(share.PRINCIPAL_NO));
                        tinydb.putString(share.PRINCIPAL_NAME, mobj.getString(share.PRINCIPAL_NAME));
                        tinydb.putString(share.LATITUDE, mobj.getString(share.LATITUDE));
                        tinydb.putString(share.LONGITUDE, mobj.getString(share.LONGITUDE));
                        tinydb.putString(share.TEACHER_NAME, mobj.getString(share.TEACHER_NAME));
                        tinydb.putString(share.TEACHER_FirstNAME, mobj.getString(share.TEACHER_FirstNAME));
                        tinydb.putString(share.TEACHER_MIDNAME, mobj.getString(share.TEACHER_MIDNAME));
                        tinydb.putString(share.TEACHER_SURNAME, mobj.getString(share.TEACHER_SURNAME));
                        tinydb.putString(share.MOBILE_NO, mobj.getString(share.MOBILE_NO));
                        tinydb.putString(share.EMAIL, mobj.getString(share.EMAIL));
                        tinydb.putString(share.DOB, mobj.getString(share.DOB));
                        tinydb.putString(share.WHATSAPP_NO, mobj.getString(share.WHATSAPP_NO));

                        // Rebuilds the cached standards from the reply's id, standard and
                        // total_student fields. getRemoveStd later uses these ids for removals.
                        JSONArray jsonArray = mobj.getJSONArray(share.STANDARD);
                        ArrayList<Standard> mList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Standard standard = new Standard();
                            standard.setStd_id(jsonObject.getString("id"));
                            standard.setStandard(jsonObject.getString("standard"));
                            standard.setStudent(jsonObject.getString("total_student"));

                            mList.add(standard);
                        }
                        tinydb.putListObject(share.STANDARD, mList);

                        // The form goes back to read-only only on success. On failure it stays
                        // editable, so the user can correct and resend.
                        disableviews();

                        // Unlike the other dialogs, this one passes the activity's name as the
                        // third argument.
                        new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.msg_update_profile), "SchoolDetailActivity").show();
                    } else {
                        new ErrorDialog(SchoolDetailActivity.this, "" + msg, "").show();
                    }
                } else {
                    new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }

    /**
     * Fetches the school profile for school_id from SCHOOL_INFO_URL, stores every field and the
     * standards list in TinyDB, then calls fillViews.
     */
    public class Service_School_Info extends AsyncTask<String, String, String> {
        String strResponse;
        ProgressDialog pd = new ProgressDialog(SchoolDetailActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        /**
         * Runs on the worker thread and keeps the raw reply in strResponse for onPostExecute,
         * since it returns null.
         */
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("school_id", school_id);
            Log.e("Request", "---------->" + hashMap.toString());
            strResponse = Webservice.Send_data(hashMap, share.SCHOOL_INFO_URL);
            Log.e("response school", "------>" + strResponse);
            return null;
        }

        /**
         * Each branch dismisses the wait dialog itself before showing anything, and any parsing
         * exception shows the try-again message. A null or empty reply is reported as a connection
         * problem.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject obj = new JSONObject(strResponse);
                    String code = obj.getString(share.TAG_CODE_SUCCESS);
                    String msg = obj.getString(share.TAG_MESSAGE);
                    if (code.equals("200")) {
                        Log.i("Response :", "-------->" + obj.toString());
                        JSONObject mobj = obj.getJSONObject("response");
                        tinydb.putString(share.DISE_CODE, mobj.getString(share.DISE_CODE));
                        tinydb.putString(share.SCHOOL_TYPE, mobj.getString(share.SCHOOL_TYPE));
                        tinydb.putString(share.SCHOOL_TYPE_BASE, mobj.getString(share.SCHOOL_TYPE_BASE));
                        tinydb.putString(share.DISTRICT, mobj.getString(share.DISTRICT));
                        tinydb.putString(share.TALUKA, mobj.getString(share.TALUKA));
                        tinydb.putString(share.VILLAGE, mobj.getString(share.VILLAGE));
                        tinydb.putString(share.ADDRESS, mobj.getString(share.ADDRESS));
                        tinydb.putString(share.PINCODE, mobj.getString(share.PINCODE));
                        tinydb.putString(share.PRINCIPAL_NO, mobj.getString(share.PRINCIPAL_NO));
                        tinydb.putString(share.PRINCIPAL_NAME, mobj.getString(share.PRINCIPAL_NAME));
                        tinydb.putString(share.LATITUDE, mobj.getString(share.LATITUDE));
                        tinydb.putString(share.LONGITUDE, mobj.getString(share.LONGITUDE));
                        tinydb.putString(share.TEACHER_NAME, mobj.getString(share.TEACHER_NAME));
                        tinydb.putString(share.TEACHER_FirstNAME, mobj.getString(share.TEACHER_FirstNAME));
                        tinydb.putString(share.TEACHER_MIDNAME, mobj.getString(share.TEACHER_MIDNAME));
                        tinydb.putString(share.TEACHER_SURNAME, mobj.getString(share.TEACHER_SURNAME));
                        tinydb.putString(share.MOBILE_NO, mobj.getString(share.MOBILE_NO));
                        tinydb.putString(share.EMAIL, mobj.getString(share.EMAIL));
                        tinydb.putString(share.DOB, mobj.getString(share.DOB));
                        tinydb.putString(share.WHATSAPP_NO, mobj.getString(share.WHATSAPP_NO));

                        // Same conversion from id, standard and total_student into Standard
                        // objects as in Service_Update, stored under share.STANDARD for fillViews
                        // and getRemoveStd.
                        JSONArray jsonArray = mobj.getJSONArray(share.STANDARD);
                        ArrayList<Standard> mList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Standard standard = new Standard();
                            standard.setStd_id(jsonObject.getString("id"));
                            standard.setStandard(jsonObject.getString("standard"));
                            standard.setStudent(jsonObject.getString("total_student"));

                            mList.add(standard);
                        }
                        tinydb.putListObject(share.STANDARD, mList);
                        tinydb.putInt(share.IS_CHANGE_PASS, mobj.getInt(share.IS_CHANGE_PASS));
                        tinydb.putString(share.SCHOOL_NAME, mobj.getString(share.SCHOOL_NAME));

                        // fillViews runs only after all the puts above, because it reads these
                        // values back from TinyDB rather than from the reply.
                        pd.dismiss();
                        fillViews();
                    } else {
                        pd.dismiss();
                        new ErrorDialog(SchoolDetailActivity.this, "" + msg, "").show();
                    }
                } else {
                    pd.dismiss();
                    new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                pd.dismiss();
                new ErrorDialog(SchoolDetailActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }

}
