/*
 * Runs a registration form for a school and one teacher: school details, district/taluka/village
 * location, principal and teacher contacts, date of birth and student counts for standards 1 to
 * 12, which are validated and then posted to a registration web service. On start it loads all
 * districts, each with its talukas nested, through Service_getDistrict. Picking a district fills
 * the taluka spinner from that cached data, and picking a taluka fetches villages through
 * Service_getVillage. On Send, the handler resets the validation flags, then getStandards and
 * validateDOB set them, then validate reads them, then the view values are copied into fields that
 * Service_Register reads off the UI thread. The district, taluka and village spinners are backed
 * by lists whose first entry is a placeholder, and validate treats that first position as nothing
 * chosen.
 */
package com.lanbevel.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.District;
import com.lanbevel.Model.Standard;
import com.lanbevel.Model.Taluka;
import com.lanbevel.Model.Village;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all form state in activity fields shared between the click and spinner listeners, the
 * validators and the AsyncTask inner classes, so each task reads whatever those fields hold when
 * its background step runs.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Free-text form fields; validate checks each one in a fixed order and stops at the first
     * failure, and resetAll clears them and their errors.
     */
    private EditText edt_school_name, edt_dise_code, edt_address, edt_pincode, edt_principal_no, edt_principal_name,

            edt_teacher_name, edt_teacher_midname, edt_teacher_surname, edt_teacher_mo_no, edt_teacher_email, edt_teacher_wapp_no, edt_teacher_dob;
    /**
     * Student-count fields for standards 1 to 12, each paired with the checkbox of the same
     * number; getStandards only accepts a count when the matching box is ticked.
     */
    private EditText edt_1, edt_2, edt_3, edt_4, edt_5, edt_6, edt_7, edt_8, edt_9, edt_10, edt_11, edt_12;
    private CheckBox chk_1, chk_2, chk_3, chk_4, chk_5, chk_6, chk_7, chk_8, chk_9, chk_10, chk_11, chk_12;
    /**
     * Written by the date-set listener only; nothing else in this class reads it back.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private Button btnReset, btnSend;
    private Spinner spinner_school_type, spinner_school_type_base, spinner_district, spinner_taluka, spinner_village;
    /**
     * Standards payload built on each Send by getStandards; validate rejects the form when it is
     * empty, and Service_Register sends it as a JSON string under the key "standard".
     */
    private JSONArray jarray;
    private ArrayList<Standard> std_list = new ArrayList<>();
    /**
     * Goes false in validateStandard when a ticked standard has no count; the Send handler sets it
     * back to true before each new check.
     */
    private boolean isValidStd = true;
    /**
     * Goes false in getStandards when a count was typed for an unticked standard; reset to true at
     * the start of each Send.
     */
    private boolean ischecked_std = true;
    /**
     * Number of the standard that failed each check, used in the error dialog text; when several
     * standards fail, the highest-numbered one wins because getStandards checks 1 to 12 in order
     * and overwrites the value.
     */
    private String empty_std = "", unchecked_std = "";
    private int std_counter = 0;
    /**
     * District list backing DistrictAdapter; entry 0 is a placeholder and every later entry
     * carries its own taluka list, so the spinner position indexes straight into this list.
     */
    private ArrayList<District> dist = new ArrayList<>();
    /**
     * Village list backing VillageAdapter; Service_getVillage clears and refills the same object
     * so that notifyDataSetChanged updates the spinner.
     */
    private ArrayList<Village> village = new ArrayList<>();
    /**
     * Starts as a one-placeholder list behind TalukaAdapter and is then replaced by the selected
     * district's own taluka list in getTalukaData.
     */
    private ArrayList<Taluka> taluka_list = new ArrayList<>();
    /**
     * Snapshot of the form taken in the Send handler just before Service_Register starts, so the
     * background thread never reads the views.
     */
    private String school_name, dise_code, address, pincode, principal_no, principal_name;
    private String teacher_name, teacher_midname, teacher_surname, teacher_no, teacher_email, teacher_wappno, teacher_dob;
    private String school_type = "", school_type_base = "";
    /**
     * Set by the district spinner listener and again on Send; Service_getVillage sends it together
     * with taluka_name.
     */
    private String district_name = "";
    private String taluka_name = "";
    private String village_name = "";
    List<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Date-of-birth checks written by validateDOB and read by validate; each can only go from true
     * to false, which is why Send resets all three first.
     */
    boolean is_valid_dob_date = true, is_valid_dob_month = true, is_valid_dob_year = true;

    private int STORAGE_PERMISSION_CODE = 1;
    /**
     * Adapters built in initviews over dist, taluka_list and village, so refilling those lists and
     * notifying the adapter updates the spinners.
     */
    ArrayAdapter<District> DistrictAdapter;
    ArrayAdapter<Taluka> TalukaAdapter;
    ArrayAdapter<Village> VillageAdapter;
    private String emailPattern = "^[A-Z0-9._%+-]+@^[A-Z0-9.-]+\\.[A-Z]{2,6}$";
    /**
     * Short month name last chosen in the date picker, used to build the text written into the
     * birth-date field.
     */
    private String month = "";
    /**
     * Date-set listener created at the end of onCreate; it writes a formatted date into
     * edt_teacher_dob.
     */
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Request map for the village lookup, kept at activity level, so each Service_getVillage run
     * overwrites the same two keys with the current district and taluka.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and the form views are looked up.
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Actionbar();
        // initviews must run before initviewsActtion, because the listeners are attached to the
        // views that initviews finds.
        initviews();
        initviewsActtion();

        /*************************************** Date picker *************************************************/

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports months counting from 0, so 1 is added to get the 1 to 12
                // value that the switch below maps to a name.
                int month = monthOfYear + 1;
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                // Maps 1 to 12 to a short month name; the default leaves the previous name in
                // place, but after the addition above the month is always in range.
                switch (month) {
                    case 1:
                        RegisterActivity.this.month = "Jan";
                        break;
                    case 2:
                        RegisterActivity.this.month = "Feb";
                        break;
                    case 3:
                        RegisterActivity.this.month = "Mar";
                        break;
                    case 4:
                        RegisterActivity.this.month = "Apr";
                        break;
                    case 5:
                        RegisterActivity.this.month = "May";
                        break;
                    case 6:
                        RegisterActivity.this.month = "June";

                        break;
                    case 7:
                        RegisterActivity.this.month = "July";

                        break;
                    case 8:
                        RegisterActivity.this.month = "Aug";

                        break;
                    case 9:
                        RegisterActivity.this.month = "Sept";

                        break;
                    case 10:
                        RegisterActivity.this.month = "Oct";

                        break;
                    case 11:
                        RegisterActivity.this.month = "Nov";

                        break;
                    case 12:
                        RegisterActivity.this.month = "Dec";

                        break;
                    default:
                        break;
                }

                // Writes the date as day, month name and year separated by spaces, for example 5,
                // Jan, 2000 gives "5 Jan 2000".
                edt_teacher_dob.setText(dayOfMonth + " " + RegisterActivity.this.month + " " + year);

            }

        };
    }

    private void Actionbar() {
        // Shows the up arrow, handled as back in onOptionsItemSelected, and clears the title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initviewsActtion() {

        edt_principal_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so this clears the field only when its
                // entire content is "0": a number cannot start with zero, but "10" is left alone.
                // Clearing fires the watcher again with empty text, which does not match, so there
                // is no loop.
                if (edt_principal_no.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_principal_no.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_teacher_mo_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the principal number: a lone leading "0" is erased as soon as it is
                // typed.
                if (edt_teacher_mo_no.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_teacher_mo_no.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_teacher_wapp_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same leading-zero rule for the WhatsApp number field.
                if (edt_teacher_wapp_no.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_teacher_wapp_no.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //Edittext Std Actions
        edt_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same whole-text "0" rule applies to all twelve standard count fields, so a
                // count can never start with zero or be zero.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edt_12.getText().toString().matches("^0")) {
                    // Not allowed
                    edt_12.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //RESET
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every field and checkbox and resets all spinners to their first entry.
                resetAll();
            }
        });
        //SEND
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five flags must start true on each Send, because getStandards,
                // validateStandard and validateDOB only ever set them to false.
                isValidStd = true;
                ischecked_std = true;
                is_valid_dob_date = true;
                is_valid_dob_month = true;
                is_valid_dob_year = true;
                try {
                    // A fresh empty array is assigned first, so if getStandards throws, jarray is
                    // empty rather than left over from the previous Send, and validate then
                    // reports that no standard was entered.
                    jarray = new JSONArray();
                    jarray = getStandards();
                    Log.e("ARRAY", "" + jarray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Must run before validate, which reads only the flags set here and does not parse
                // the date itself.
                validateDOB();
                if (validate()) {
                    // Validation runs first, so field errors appear even when offline; only the
                    // upload needs a connection.
                    if (utility.isNetworkConn(RegisterActivity.this)) {
                        // toString on the selected spinner item gives the text of the chosen
                        // entry, here the name held by the District, Taluka or Village object.
                        school_type = spinner_school_type.getSelectedItem().toString();
                        school_type_base = spinner_school_type_base.getSelectedItem().toString();
                        district_name = spinner_district.getSelectedItem().toString();
                        taluka_name = spinner_taluka.getSelectedItem().toString();
                        village_name = spinner_village.getSelectedItem().toString();
                        school_name = edt_school_name.getText().toString();
                        dise_code = edt_dise_code.getText().toString();
                        address = edt_address.getText().toString();
                        pincode = edt_pincode.getText().toString();
                        principal_no = edt_principal_no.getText().toString();
                        principal_name = edt_principal_name.getText().toString();
                        teacher_name = edt_teacher_name.getText().toString();
                        teacher_midname = edt_teacher_midname.getText().toString();
                        teacher_surname = edt_teacher_surname.getText().toString();
                        teacher_no = edt_teacher_mo_no.getText().toString();
                        teacher_email = edt_teacher_email.getText().toString();
                        teacher_wappno = edt_teacher_wapp_no.getText().toString();
                        // Only the date of birth is trimmed; the other values are sent exactly as
                        // typed.
                        teacher_dob = edt_teacher_dob.getText().toString().trim();
                        Log.e("------>>>>>>>>>>>", "" + jarray.length());
                        // Starts the upload, which reads the fields filled just above, so they
                        // must be assigned before execute.
                        new Service_Register().execute();
                    } else {
                        String message = "" + getText(R.string.error_internet_conn);
                        new ErrorDialog(RegisterActivity.this, message, "").show();
                    }
                }
            }
        });
        spinner_school_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sets the left padding of the selected item's view to 0 so the chosen text lines
                // up with the other fields; the view can be null, for example when the selection
                // is restored, hence the check.
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_school_type_base.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                // Position 0 is the "Select District" placeholder, which has no taluka list, so it
                // is ignored.
                if (position != 0) {
                    Log.e("TAG", "adapter Data:==>" + dist.get(position).getDistrict_name());
                    district_name = spinner_district.getSelectedItem().toString();
                    Log.i("TALUKA:", "" + dist.get(position).getTaluka().toString());
                    // Fills the taluka spinner from the district data already loaded, with no
                    // network call.
                    getTalukaData(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_taluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                // Skips the placeholder taluka; any real taluka triggers a village lookup using
                // the district_name and taluka_name fields.
                if (position != 0) {
                    taluka_name = spinner_taluka.getSelectedItem().toString();
                    if (utility.isNetworkConn(RegisterActivity.this)) {
                        new Service_getVillage().execute();
                    } else {
                        String message = "" + getText(R.string.error_internet_conn);
                        new ErrorDialog(RegisterActivity.this, message, "").show();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edt_teacher_dob.addTextChangedListener(new TextWatcher() {
            // Length of the text before each edit, so afterTextChanged can tell typing (text got
            // longer) from deleting.
            int prevL = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = edt_teacher_dob.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Adds a dash only while typing, so backspacing over a dash does not put it back.
                // Example: typing 1, 2 gives "12", which becomes "12-"; then 0, 5 gives "12-05-";
                // then 1990 gives "12-05-1990", the 10 characters validate expects.
                if (prevL < length) {
                    if (length == 2 || length == 5) {
                        // The append fires the watcher again, but then the length grows from 2 to
                        // 3 or from 5 to 6, which is neither 2 nor 5, so no second dash is added.
                        s.append("-");
                    }
                }
            }


        });
    }


    private void validateDOB() {
        try {
            String date = edt_teacher_dob.getText().toString().trim();
            // Splits on the first and last dash: "12-05-1990" gives day "12", month "05" and year
            // "1990". With fewer than two dashes a substring call throws and the catch below marks
            // the date invalid.
            String str_date = date.substring(0, date.indexOf("-")).trim();
            String str_month = date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")).trim();
            String str_year = date.substring(date.lastIndexOf("-") + 1).trim();
            final int intDate = Integer.parseInt(str_date);
            final int intmonth = Integer.parseInt(str_month);
            final int intyear = Integer.parseInt(str_year);


            Log.e("DOB----->", "DATE:" + intDate + "MONTH:" + intmonth + "YEAR:" + intyear);

            // With current year Y, the year must be greater than Y-80 and less than Y, so Y-79 to
            // Y-1 are accepted; for example, with Y=2020 the year 1940 is rejected and 1941
            // passes.
            final int minYear = Calendar.getInstance().get(Calendar.YEAR) - 80;
            final int maxYear = Calendar.getInstance().get(Calendar.YEAR);

            if (intyear <= minYear || intyear >= maxYear) {
                is_valid_dob_year = false;
            }
            // Day must be 1 to 31 and month 1 to 12; the day is not compared with the length of
            // that month.
            if (intDate <= 0 || intDate >= 32) {
                is_valid_dob_date = false;
            }
            if (intmonth <= 0 || intmonth >= 13) {
                is_valid_dob_month = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a non-numeric part or the space-separated "5 Jan 2000"
            // form with no dashes, is reported through the day flag, so validate shows the
            // date-format error.
            is_valid_dob_date = false;
        }
    }

    private void getTalukaData(int position) {
        if (taluka_list.size() != 0) {
            taluka_list.clear();
        }
        // Points the shared list at the chosen district's own taluka list, whose entry 0 is the
        // taluka placeholder added in Service_getDistrict.
        taluka_list = dist.get(position).getTaluka();
        Log.e("TALUKA LIST:", "" + taluka_list);
        // A new adapter is set on each change, so from then on the spinner is backed by this
        // adapter and not by TalukaAdapter.
        ArrayAdapter<Taluka> adapter = new ArrayAdapter<Taluka>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, taluka_list);
        spinner_taluka.setAdapter(adapter);
        // Resetting to the placeholder means no village request is made until the user picks a
        // real taluka.
        spinner_taluka.setSelection(0);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        // Hides the soft keyboard that belongs to the window of the given view; it does not depend
        // on any activity state.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void getVillageData(int position) {
        // Shows the connection-error dialog only when a network is available and position is 0; in
        // every other case it does nothing.
        if (utility.isNetworkConn(this)) {
            Log.e("DIST", "" + position);
            if (position == 0) {

                String message = "" + getText(R.string.error_internet_conn);
                new ErrorDialog(RegisterActivity.this, message, "").show();

            }
        }
    }

    private JSONArray getStandards() throws JSONException {
        // Builds one {"std": n, "student": count} object for each ticked standard that has a
        // count, in order 1 to 12; for example, with box 3 ticked and "40" typed it adds
        // {"std":"3","student":"40"}, and both values are strings. As a side effect it sets the
        // standard flags read by validate.
        JSONArray jsonArray = new JSONArray();
        // 1
        if (chk_1.isChecked()) {
            // A ticked standard with an empty count is left out of the array and recorded through
            // validateStandard as the empty one.
            if (validateStandard(edt_1.getText().toString(), "1")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "1");
                obj.put("student", edt_1.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            // A count typed without its box ticked is not sent and marks the form as having an
            // unticked standard.
            if (!edt_1.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "1";
            }

        }
        // 2
        if (chk_2.isChecked()) {
            if (validateStandard(edt_2.getText().toString(), "2")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "2");
                obj.put("student", edt_2.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_2.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "2";
            }

        }
        // 3
        if (chk_3.isChecked()) {
            if (validateStandard(edt_3.getText().toString(), "3")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "3");
                obj.put("student", edt_3.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_3.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "3";
            }

        }
        // 4
        if (chk_4.isChecked()) {
            if (validateStandard(edt_4.getText().toString(), "4")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "4");
                obj.put("student", edt_4.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_4.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "4";
            }

        }
        // 5
        if (chk_5.isChecked()) {
            if (validateStandard(edt_5.getText().toString(), "5")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "5");
                obj.put("student", edt_5.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_5.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "5";
            }

        }
        // 6
        if (chk_6.isChecked()) {
            if (validateStandard(edt_6.getText().toString(), "6")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "6");
                obj.put("student", edt_6.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_6.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "6";
            }

        }
        // 7
        if (chk_7.isChecked()) {
            if (validateStandard(edt_7.getText().toString(), "7")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "7");
                obj.put("student", edt_7.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_7.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "7";
            }

        }
        // 8
        if (chk_8.isChecked()) {
            if (validateStandard(edt_8.getText().toString(), "8")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "8");
                obj.put("student", edt_8.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_8.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "8";
            }

        }
        // 9
        if (chk_9.isChecked()) {
            if (validateStandard(edt_9.getText().toString(), "9")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "9");
                obj.put("student", edt_9.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_9.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "9";
            }

        }
        // 10
        if (chk_10.isChecked()) {
            if (validateStandard(edt_10.getText().toString(), "10")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "10");
                obj.put("student", edt_10.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_10.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "10";
            }

        }
        // 11
        if (chk_11.isChecked()) {
            if (validateStandard(edt_11.getText().toString(), "11")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "11");
                obj.put("student", edt_11.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_11.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "11";
            }

        }
        // 12
        if (chk_12.isChecked()) {
            if (validateStandard(edt_12.getText().toString(), "12")) {
                JSONObject obj = new JSONObject();
                obj.put("std", "12");
                obj.put("student", edt_12.getText().toString());
                jsonArray.put(obj);
            }
        } else {
            if (!edt_12.getText().toString().equals("")) {
                ischecked_std = false;
                unchecked_std = "12";
            }

        }

        return jsonArray;
    }

    /*********************************** Validate standards *************************************************/
    private boolean validateStandard(String s, String entry) {
        // Returns false only for an empty string; whitespace or any other text passes. On failure
        // it records which standard was empty and clears isValidStd.
        if (s.equals("")) {
            empty_std = entry;
            isValidStd = false;
            return false;

        }

        return true;
    }

    /*********************************** Validate Edittext *************************************************/
    private boolean validate() {
        // Checks fields in a fixed order and returns at the first failure, showing either an
        // inline error with focus or an error dialog; only when every check passes does it return
        // true. It expects getStandards and validateDOB to have run first in the same Send.
        if (edt_school_name.getText().toString().equals("")) {
            edt_school_name.setError("" + getText(R.string.error_school_name));
            edt_school_name.requestFocus();
            return false;

        }
        if (edt_dise_code.getText().toString().equals("")) {
            edt_dise_code.setError("" + getText(R.string.error_dise_code));
            edt_dise_code.requestFocus();
            return false;

        }  if (edt_dise_code.getText().toString().length() != 11) {
            // The DISE code must be exactly 11 characters; an empty value is caught just above
            // with its own message.
            edt_dise_code.setError("" + getText(R.string.error_dise_code_digit));
            edt_dise_code.requestFocus();
            return false;

        } else if (spinner_school_type.getSelectedItemId() == 0) {
            // ArrayAdapter uses the position as the item id, so id 0 means the first entry of the
            // list or resource array is still selected; that entry is treated as the unselected
            // placeholder.
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_school_type), "").show();
            spinner_school_type.requestFocus();
            return false;
        } else if (spinner_school_type_base.getSelectedItemId() == 0) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_school_type), "").show();
            spinner_school_type_base.requestFocus();
            return false;
        } else if (spinner_district.getSelectedItemId() == 0) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_select_district), "").show();
            spinner_district.requestFocus();
            return false;
        } else if (spinner_taluka.getSelectedItemId() == 0) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_select_taluka), "").show();
            spinner_district.requestFocus();
            return false;
        } else if (spinner_village.getSelectedItemId() == 0) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.errror_select_village), "").show();
            return false;
        } else if (edt_address.getText().toString().equals("")) {
            edt_address.setError("" + getText(R.string.error_address));
            edt_address.requestFocus();
            return false;

        } else if (edt_pincode.getText().toString().equals("")) {
            edt_pincode.setError("" + getText(R.string.error_pincode));
            edt_pincode.requestFocus();
            return false;

        } else if (edt_principal_no.getText().toString().equals("")) {
            edt_principal_no.setError("" + getText(R.string.error_empty_mo_no));
            edt_principal_no.requestFocus();
            return false;

        } else if (edt_principal_no.getText().toString().length() != 10) {
            // Phone numbers must be exactly 10 characters; together with the watcher that clears a
            // lone "0", the first digit cannot be zero.
            edt_principal_no.setError("" + getText(R.string.error_mobile_no));
            edt_principal_no.requestFocus();
            return false;

        } else if (edt_principal_name.getText().toString().equals("")) {
            edt_principal_name.setError("" + getText(R.string.error_principal_name));
            edt_principal_name.requestFocus();
            return false;

        } else if (edt_teacher_name.getText().toString().equals("")) {
            edt_teacher_name.setError("" + getText(R.string.error_teacher_name));
            edt_teacher_name.requestFocus();
            return false;

        } else if (edt_teacher_midname.getText().toString().equals("")) {
            edt_teacher_midname.setError("" + getText(R.string.error_teacher_midname));
            edt_teacher_midname.requestFocus();
            return false;

        } else if (edt_teacher_surname.getText().toString().equals("")) {
            edt_teacher_surname.setError("" + getText(R.string.error_teacher_surname));
            edt_teacher_surname.requestFocus();
            return false;

        } else if (edt_teacher_mo_no.getText().toString().equals("")) {
            edt_teacher_mo_no.setError("" + getText(R.string.error_empty_mo_no));
            edt_teacher_mo_no.requestFocus();
            return false;

        } else if (edt_teacher_mo_no.getText().toString().length() != 10) {
            edt_teacher_mo_no.setError("" + getText(R.string.error_mobile_no));
            edt_teacher_mo_no.requestFocus();
            return false;

        } else if (edt_teacher_email.getText().toString().equals("")) {
            edt_teacher_email.setError("" + getText(R.string.error_email));
            edt_teacher_email.requestFocus();
            return false;

        } else if (!(Patterns.EMAIL_ADDRESS.matcher(edt_teacher_email.getText().toString()).matches())) {
            edt_teacher_email.setError("" + getText(R.string.error_invalid_email));
            edt_teacher_email.requestFocus();
            return false;

        } else if (edt_teacher_wapp_no.getText().toString().equals("")) {
            edt_teacher_wapp_no.setError("" + getText(R.string.error_empty_mo_no));
            edt_teacher_wapp_no.requestFocus();
            return false;

        } else if (edt_teacher_wapp_no.getText().toString().length() != 10) {
            edt_teacher_wapp_no.setError("" + getText(R.string.error_mobile_no));
            edt_teacher_wapp_no.requestFocus();
            return false;

        } else if (edt_teacher_dob.getText().toString().equals("")) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_dob), "").show();
            return false;

        } else if (edt_teacher_dob.getText().toString().length() != 10) {
            // Exactly 10 characters fits the dd-mm-yyyy layout that the date-of-birth watcher
            // produces, such as "12-05-1990".
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_date_formate), "").show();
            return false;

        } else if (!is_valid_dob_date) {
            // These three checks only read flags, so their result depends on validateDOB having
            // run on the same text just before.
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_date_formate), "").show();
            return false;

        } else if (!is_valid_dob_month) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_date_formate), "").show();
            return false;

        } else if (!is_valid_dob_year) {
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_date_formate), "").show();
            return false;

        } else if (edt_pincode.getText().toString().length() != 6) {
            // The pincode is checked for emptiness early but for its 6-character length only here,
            // after all the date checks.
            edt_pincode.setError("" + getText(R.string.error_invalid_pincode));
            edt_pincode.requestFocus();
            return false;

        } else if (!isValidStd) {
            // Names the highest-numbered ticked standard that has no count, taken from empty_std.
            new ErrorDialog(RegisterActivity.this, getText(R.string.error_empty_standard) + " " + empty_std + "", "").show();
            return false;

        } else if (!ischecked_std) {
            new ErrorDialog(RegisterActivity.this, getText(R.string.error_un_sel_std) + " " + unchecked_std + "", "").show();
            return false;

        } else if (jarray.length() == 0) {
            // Reached when both standard flags are true but no box was ticked, so at least one
            // standard must be sent.
            new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_standard), "").show();
            return false;

        }
        // Every check passed, so the Send handler can go on to the network check and the upload.
        return true;
    }

    private void initviews() {
        // Looks up every view from the layout; the listener setup in initviewsActtion depends on
        // these being non-null.
        edt_school_name = findViewById(R.id.edt_school_name);
        edt_dise_code = findViewById(R.id.edt_dise_code);
        edt_address = findViewById(R.id.edt_address);
        edt_pincode = findViewById(R.id.edt_pincode);
        edt_principal_no = findViewById(R.id.edt_principal_no);
        edt_principal_name = findViewById(R.id.edt_principal_name);
        edt_teacher_name = findViewById(R.id.edt_teacher_name);
        edt_teacher_midname = findViewById(R.id.edt_teacher_midname);
        edt_teacher_surname = findViewById(R.id.edt_teacher_surname);
        edt_teacher_mo_no = findViewById(R.id.edt_teacher_mo_no);
        edt_teacher_email = findViewById(R.id.edt_teacher_email);
        edt_teacher_wapp_no = findViewById(R.id.edt_teacher_wapp_no);
        edt_teacher_dob = findViewById(R.id.edt_teacher_dob);

        //Edittext Standards
        edt_1 = findViewById(R.id.edt_1);
        edt_2 = findViewById(R.id.edt_2);
        edt_3 = findViewById(R.id.edt_3);
        edt_4 = findViewById(R.id.edt_4);
        edt_5 = findViewById(R.id.edt_5);
        edt_6 = findViewById(R.id.edt_6);
        edt_7 = findViewById(R.id.edt_7);
        edt_8 = findViewById(R.id.edt_8);
        edt_9 = findViewById(R.id.edt_9);
        edt_10 = findViewById(R.id.edt_10);
        edt_11 = findViewById(R.id.edt_11);
        edt_12 = findViewById(R.id.edt_12);

        chk_1 = findViewById(R.id.chk_1);
        chk_2 = findViewById(R.id.chk_2);
        chk_3 = findViewById(R.id.chk_3);
        chk_4 = findViewById(R.id.chk_4);
        chk_5 = findViewById(R.id.chk_5);
        chk_6 = findViewById(R.id.chk_6);
        chk_7 = findViewById(R.id.chk_7);
        chk_8 = findViewById(R.id.chk_8);
        chk_9 = findViewById(R.id.chk_9);
        chk_10 = findViewById(R.id.chk_10);
        chk_11 = findViewById(R.id.chk_11);
        chk_12 = findViewById(R.id.chk_12);

        btnReset = findViewById(R.id.btnReset);
        btnSend = findViewById(R.id.btnSend);

        spinner_school_type = findViewById(R.id.spinner_school_type);
        spinner_school_type_base = findViewById(R.id.spinner_school_type_base);
        spinner_district = findViewById(R.id.spinner_district);
        // Placeholder at position 0 with no taluka list; the district listener skips position 0,
        // so this null list is never read there.
        dist.add(new District("Select District", null));
        // The adapter wraps dist itself, which is why Service_getDistrict refills dist and calls
        // notifyDataSetChanged instead of building a new adapter.
        DistrictAdapter = new ArrayAdapter<District>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, dist);
        spinner_district.setAdapter(DistrictAdapter);

        spinner_taluka = findViewById(R.id.spinner_taluka);
        taluka_list.add(new Taluka("Select Taluka"));
        TalukaAdapter = new ArrayAdapter<Taluka>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, taluka_list);
        spinner_taluka.setAdapter(TalukaAdapter);

        spinner_village = findViewById(R.id.spinner_village);
        village.add(new Village("Select Village"));
        VillageAdapter = new ArrayAdapter<Village>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item, village);
        spinner_village.setAdapter(VillageAdapter);

        // The school-type spinners are filled from resources, while the district list comes from
        // the network and may arrive later.
        fillSchoolType();
        fillSchoolTypeBase();
        fillDistrict();

    }
    private void fillSchoolTypeBase() {
        // Entry 0 of this resource array acts as the placeholder, because validate rejects an item
        // id of 0.
        String[] school_type_bases = getResources().getStringArray(R.array.school_type_base);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, school_type_bases);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_school_type_base.setAdapter(aa);
        spinner_school_type_base.setSelection(0);

    }

    private void fillDistrict() {
        // With no connection the district spinner keeps only its placeholder, so the form cannot
        // pass validate until the activity is reopened with a connection.
        if (utility.isNetworkConn(this)) {
            new Service_getDistrict().execute();
        } else {
            new ErrorDialog(this, "" + getText(R.string.error_internet_conn), "").show();
        }
    }

    /**
     * Fetches all districts with their talukas in one GET and rebuilds dist on the UI thread. The
     * response is kept in a field, and doInBackground returns null, so onPostExecute reads the
     * field and not its argument.
     */
    public class Service_getDistrict extends AsyncTask<String, String, String> {

        /**
         * Non-cancelable wait dialog shown in onPreExecute and dismissed first thing in
         * onPostExecute, so it closes whatever the result is.
         */
        ProgressDialog pd = new ProgressDialog(RegisterActivity.this);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String url = share.GET_DISTRICT_URL;
            Log.e("URL", url);
            // Runs on the background thread; a null or empty response is treated in onPostExecute
            // as a connection problem.
            strResponse = Webservice.callHttpGet(url);
            Log.e("response", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // Expects a JSON object with a status code and message under the keys in share; a
                // code other than "200" shows the server's message.
                if (strResponse != null && !strResponse.equals("")) {

                    JSONObject jOBJData = new JSONObject(strResponse.toString());

                    String tag_code_str = jOBJData.getString(share.TAG_CODE_SUCCESS);
                    String tag_msg_str = jOBJData.getString(share.TAG_MESSAGE);

                    if (tag_code_str.equals("200")) {

                        Log.i("Response :", "" + jOBJData.toString());
                        // This local jarray hides the activity field of the same name, so the
                        // standards payload is left untouched.
                        JSONArray jarray = jOBJData.getJSONArray("response");
                        dist.clear();
                        // The placeholder label comes from the server's "district_value" key;
                        // clearing dist first means a second run replaces the list and does not
                        // grow it.
                        dist.add(new District(jOBJData.getString("district_value"), null));
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject = jarray.getJSONObject(i);
                            // taluka list of this district
                            JSONArray jsonArray = jsonObject.getJSONArray("taluka_detail");
                            ArrayList<Taluka> taluka = new ArrayList<>();
                            // Each district's taluka list starts with the server's "taluka_value"
                            // placeholder, so position 0 in the taluka spinner is skipped like the
                            // district one.
                            taluka.add((new Taluka(jOBJData.getString("taluka_value"))));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject obj = jsonArray.getJSONObject(j);
                                taluka.add(new Taluka(obj.getString("taluka_name")));
                            }
                            String tag_District_name = jsonObject.getString("district_name");
                            District District = new District(tag_District_name, taluka);
                            dist.add(District);

                        }

                        Log.e("DIST", "" + String.valueOf(dist));
                        if (dist.size() > 0) {
                            // The adapter already wraps dist, so notifying it is enough; selecting
                            // 0 shows the placeholder.
                            DistrictAdapter.notifyDataSetChanged();
                            spinner_district.setSelection(0);
                        }
                    } else {
                        new ErrorDialog(RegisterActivity.this, "" + tag_msg_str, "").show();
                    }

                } else {
                    // A null or empty body from the web service is reported as a connection error.
                    new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_internet_conn), "").show();

                }

            } catch (Exception e) {
                // Malformed JSON or a missing key ends here and is only logged, so the user sees
                // no dialog and the spinner keeps its previous entries.
                e.printStackTrace();
            }

        }
    }

    public void fillSchoolType() {

        // Entry 0 of this array is treated as not selected by validate, since the item id equals
        // the position.
        String[] school_types = getResources().getStringArray(R.array.school_type);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, school_types);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_school_type.setAdapter(aa);
        spinner_school_type.setSelection(0);

    }


    /*********************************** Reset *************************************************/
    private void resetAll() {
        try {
            // Each text field and its inline error are cleared, so an old setError message does
            // not linger on an empty field.
            edt_school_name.setText("");
            edt_school_name.setError(null);
            edt_dise_code.setText("");
            edt_dise_code.setError(null);
            edt_address.setText("");
            edt_address.setError(null);
            edt_pincode.setText("");
            edt_pincode.setError(null);
            edt_principal_no.setText("");
            edt_principal_no.setError(null);
            edt_principal_name.setText("");
            edt_principal_name.setError(null);
            edt_teacher_name.setText("");
            edt_teacher_name.setError(null);
            edt_teacher_midname.setText("");
            edt_teacher_midname.setError(null);
            edt_teacher_surname.setText("");
            edt_teacher_surname.setError(null);
            edt_teacher_mo_no.setText("");
            edt_teacher_mo_no.setError(null);
            edt_teacher_email.setText("");
            edt_teacher_email.setError(null);
            edt_teacher_wapp_no.setText("");
            edt_teacher_wapp_no.setError(null);
            edt_teacher_dob.setText("");

            spinner_school_type.setSelection(0);
            spinner_school_type_base.setSelection(0);
            // Moving back to the placeholders does not reload or clear the taluka and village
            // lists, because the spinner listeners ignore position 0.
            spinner_district.setSelection(0);
            spinner_taluka.setSelection(0);
            spinner_village.setSelection(0);

            //Edittext Standards
            edt_1.setText("");
            // Clearing the standard counts along with the boxes means getStandards sees neither a
            // ticked empty standard nor an unticked count afterwards.
            edt_2.setText("");
            edt_3.setText("");
            edt_4.setText("");
            edt_5.setText("");
            edt_6.setText("");
            edt_7.setText("");
            edt_8.setText("");
            edt_9.setText("");
            edt_10.setText("");
            edt_11.setText("");
            edt_12.setText("");

            chk_1.setChecked(false);
            chk_2.setChecked(false);
            chk_3.setChecked(false);
            chk_4.setChecked(false);
            chk_5.setChecked(false);
            chk_6.setChecked(false);
            chk_7.setChecked(false);
            chk_8.setChecked(false);
            chk_9.setChecked(false);
            chk_10.setChecked(false);
            chk_11.setChecked(false);
            chk_12.setChecked(false);
            // Focus goes back to the first field of the form.
            edt_school_name.requestFocus();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id1 = item.getItemId();
        // The settings item is consumed here with no action.
        if (id1 == R.id.action_settings) {
            return true;
        }
        // The toolbar up arrow acts like the back key; the call then still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Sends the whole form in one request and reports the result in an ErrorDialog. It reads the
     * snapshot fields and jarray set by the Send handler, so it must only be started from there,
     * after validate passes.
     */
    public class Service_Register extends AsyncTask<String, String, String> {

        /**
         * Shown in onPreExecute and dismissed before the response is inspected, so it closes even
         * when parsing fails.
         */
        ProgressDialog pd = new ProgressDialog(RegisterActivity.this);
        String strResponseRegister;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();

        }


        @Override
        protected String doInBackground(String... params) {
            // A local map, unlike the activity-level one that Service_getVillage uses, so the two
            // requests never share keys.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("school_type" , school_type);

            // The base school type goes under "schooltype", next to "school_type"; the keys differ
            // only by the underscore.
            hashMap.put("schooltype" , school_type_base);
            hashMap.put("district", district_name);
            hashMap.put("taluka", taluka_name);

            hashMap.put("village", village_name);
            hashMap.put("address", address);
            hashMap.put("pincode", pincode);
            hashMap.put("principal_no", principal_no);
            hashMap.put("principal_name", principal_name);
            // Location values are read from static fields in share as they stand when the request
            // is built and sent as text.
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
            // The standards go as one JSON string such as [{"std":"3","student":"40"}], not as
            // separate form fields.
            hashMap.put("standard", jarray.toString());

            Log.e("Request", "---------->" + hashMap.toString());

            // Runs off the UI thread; Webservice.Send_data gets the map and the registration URL
            // and its result is kept in strResponseRegister for onPostExecute.
            strResponseRegister = Webservice.Send_data(hashMap, share.REGISTER_URL);
            Log.e("response Register", "------>" + strResponseRegister);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.dismiss();

            try {
                // Same response rules as the district fetch: an empty body means a connection
                // error and a non-"200" code shows the server's message.
                if (strResponseRegister != null && !strResponseRegister.equals("")) {


                    JSONObject jOBJData = new JSONObject(strResponseRegister);

                    String tag_code_str = jOBJData.getString(share.TAG_CODE_SUCCESS);
                    String tag_msg_str = jOBJData.getString(share.TAG_MESSAGE);


                    if (tag_code_str.equals("200")) {
                        // On success the dialog gets "RegisterActivity" as its third argument,
                        // while every error case here passes an empty string.
                        new ErrorDialog(RegisterActivity.this, "" + getText(R.string.msg_regi), "RegisterActivity").show();


                    } else {

                        new ErrorDialog(RegisterActivity.this, "" + tag_msg_str, "").show();
                    }

                } else {

                    new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }

            } catch (Exception e) {
                // A response that is not valid JSON or lacks the expected keys is only logged,
                // with no dialog shown.
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up the villages of the selected district and taluka and refills the village list in
     * place. It reads district_name and taluka_name, which the spinner listeners set before
     * starting it.
     */
    public class Service_getVillage extends AsyncTask<String, String, String> {

        ProgressDialog pd = new ProgressDialog(RegisterActivity.this);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String url = "" + share.GET_VILLAGE_URL;
            Log.e("URL", "" + url);
            // Puts both keys into the shared hashMap, so each run overwrites the previous district
            // and taluka values.
            hashMap.put("district_name",district_name);
            hashMap.put("taluka_name",taluka_name);
            // Posts the request to the village URL from share; the local url above is only logged.
            strResponse = Webservice.Send_data(hashMap, share.GET_VILLAGE_URL);
            Log.e("response", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                if (strResponse != null && !strResponse.equals("")) {

                    JSONObject jOBJData = new JSONObject(strResponse.toString());

                    String tag_code_str = jOBJData.getString(share.TAG_CODE_SUCCESS);
                    String tag_msg_str = jOBJData.getString(share.TAG_MESSAGE);

                    if (tag_code_str.equals("200")) {

                        Log.i("Response :", "" + jOBJData.toString());
                        JSONArray jarray = jOBJData.getJSONArray("response");

                            // The list is cleared and the placeholder added back first, so
                            // position 0 stays "Select Village" and old villages from another
                            // taluka do not remain.
                            village.clear();
                            village.add(new Village("Select Village"));

                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject = jarray.getJSONObject(i);
                            String name = jsonObject.getString("village_name");
                            Village village1 = new Village(name);
                            village.add(village1);

                        }

                        Log.e("VILLAGE", "" + String.valueOf(village));
                        // VillageAdapter wraps the same village list, so notifying it shows the
                        // new entries without a new adapter.
                        if (village.size() > 0) {
                            VillageAdapter.notifyDataSetChanged();
                            spinner_village.setSelection(0);
                        }
                    } else {
                        new ErrorDialog(RegisterActivity.this, "" + tag_msg_str, "").show();
                    }

                } else {
                    // A null or empty body is reported as a connection error, the same as in the
                    // other tasks.
                    new ErrorDialog(RegisterActivity.this, "" + getText(R.string.error_internet_conn), "").show();

                }

            } catch (Exception e) {
                // Parsing failures are only logged; the village spinner then keeps whatever it
                // held before this request.
                e.printStackTrace();
            }

        }
    }
}
