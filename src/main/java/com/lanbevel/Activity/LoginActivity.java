/*
 * Drives the sign-in screen: the mobile number and password are checked locally, posted in the
 * background by Service_Login, and a successful reply is copied into TinyDB before the user is
 * sent to the home or change-password screen. Other links open registration, the admin sign-in, a
 * forgot-password dialog, or a guest session that only sets the login flags. On each login tap
 * mobile_no and password are copied from the fields before validate() and the task read them, and
 * the shared hashMap carries them as request parameters, so that order must hold.
 */
package com.lanbevel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Dialog.ForgotPasswordDialog;
import com.lanbevel.Model.Standard;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText edt_login_mobile, edt_password;
    private TextView btn_login, txt_admin_login, txt_guest_login;
    private TextView txtRegiter, txt_forgot_password, txt_error;
    /**
     * Snapshot of the field texts taken on each login tap; validate(), doInBackground and the
     * stored password all read these rather than the views.
     */
    private String mobile_no = "";
    private String password = "";
    /**
     * Request parameters for the login post; filled in doInBackground and cleared when a tap finds
     * no network.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("");
        initviews();
        initviewAction();
        TinyDB tinyDB = new TinyDB(this);
        boolean is_login = tinyDB.getBoolean(share.IS_LOGIN);
    }

    private void initviews() {
        edt_login_mobile = findViewById(R.id.edt_login_mobile);
        edt_password = findViewById(R.id.edt_password);
        txtRegiter = findViewById(R.id.txtRegiter);
        txt_admin_login = findViewById(R.id.txt_admin_login);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
        // Appends a question mark to the localized forgot-password label at runtime.
        txt_forgot_password.setText(getText(R.string.forgot_password) + "?");
        btn_login = findViewById(R.id.btn_login);
        txt_guest_login = findViewById(R.id.txt_guest_login);
    }


    private void initviewAction() {

        edt_login_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any text beginning with 0 is wiped whole, so a leading zero can never stay;
                // typing "0" or pasting "09876543210" both empty the field. The setText call fires
                // this watcher again with empty text, which does not start with 0, so it stops
                // there.
                if (edt_login_mobile.getText().toString().startsWith("0")) {
                    // Not allowed
                    edt_login_mobile.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked first; only when connected are the fields copied and
                // validated, and the task runs only if validate() passes.
                if (utility.isNetworkConn(LoginActivity.this)) {
                    mobile_no = edt_login_mobile.getText().toString();
                    password = edt_password.getText().toString();
                    if (validate()) {
                        // A new task is built per tap, since an AsyncTask instance can only be
                        // executed once.
                        new Service_Login().execute();
                    }
                } else {
                    String message = "" + getText(R.string.error_internet_conn);
                    new ErrorDialog(LoginActivity.this, message, "").show();
                    hashMap.clear();
                }
            }
        });
        txtRegiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.isNetworkConn(LoginActivity.this)) {
                    Intent mIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                    LoginActivity.this.startActivity(mIntent);
                } else {
                    String message = "" + getText(R.string.error_internet_conn);
                    new ErrorDialog(LoginActivity.this, message, "").show();
                }
            }
        });
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgotPasswordDialog(LoginActivity.this).show();
            }
        });
        // finish() removes this screen from the back stack, so back from the admin sign-in does
        // not return here.
        txt_admin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LoginActivity.this, Admin_LoginActivity.class);
                LoginActivity.this.startActivity(mIntent);
                LoginActivity.this.finish();
            }
        });


        txt_guest_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest access makes no network call: it marks the session as logged in with type
                // GUEST, which screens such as the prasang list check to refuse actions.
                TinyDB tinyDB = new TinyDB(LoginActivity.this);
                tinyDB.putString(share.LOGIN_TYPE, share.GUEST);
                tinyDB.putBoolean(share.IS_LOGIN, true);
                Intent mIntent = new Intent(LoginActivity.this, HomeActivity.class);
                LoginActivity.this.startActivity(mIntent);
                LoginActivity.this.finish();
            }
        });

    }


    /**
     * Checks the snapshot values in order and stops at the first failure, setting the error on the
     * matching field. An empty or non-10-character number flags the mobile field with one shared
     * message; only then is an empty password flagged. For example "98765" fails on length and the
     * password is not looked at. Only length is tested, not whether the characters are digits.
     */
    private boolean validate() {
        if (mobile_no.equals("")) {
            edt_login_mobile.setError("" + getText(R.string.error_mobile_no));
            return false;
        } else if (mobile_no.length() != 10) {
            edt_login_mobile.setError("" + getText(R.string.error_mobile_no));
            return false;
        } else if (password.equals("")) {
            edt_password.setError("" + getText(R.string.error_password));
            return false;
        } else {
            return true;
        }
    }


    /**
     * Posts the login request off the UI thread and applies the reply in onPostExecute;
     * doInBackground returns null, so the reply travels through the strResponse field instead of
     * the result parameter.
     */
    public class Service_Login extends AsyncTask<String, String, String> {
        /**
         * Built when the task is constructed, shown in onPreExecute and dismissed on every branch
         * of onPostExecute, the catch included.
         */
        ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (pd == null) return;
                    pd.setMessage("" + getText(R.string.wait));
                    pd.setCancelable(false);
                    pd.show();
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            // The map is filled here on the background thread; repeated taps overwrite the same
            // two keys.
            hashMap.put("mobile_no", mobile_no);
            hashMap.put("password", password);
            Log.e("Request", "---------->" + mobile_no);
            String url = share.LOGIN_URL;
            // Webservice.Send_data posts the map to LOGIN_URL; the reply text is kept in
            // strResponse for onPostExecute.
            strResponse = Webservice.Send_data(hashMap, url);

            Log.e("response Register", "------>" + strResponse);
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null or empty reply is reported as a connection error; malformed JSON or any
                // missing key throws into the catch, which shows the try-again dialog.
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    String success_code = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String message = jsonObject.getString(share.TAG_MESSAGE);
                    // Only a success code of "200" stores the profile; any other code shows the
                    // server's message in a dialog.
                    if (success_code.equals("200")) {
                        Log.i("Response :", "-------->" + jsonObject.toString());

                        // Each profile field is copied into TinyDB under the same share constant
                        // that names it in the JSON, so one constant names both the reply field
                        // and the stored value; getString throws if any field is missing.
                        JSONObject jsonResponse = jsonObject.getJSONObject("response");
                        TinyDB tinyDB = new TinyDB(LoginActivity.this);
                        tinyDB.putString(share.DISE_CODE, jsonResponse.getString(share.DISE_CODE));
                        tinyDB.putString(share.SCHOOL_TYPE, jsonResponse.getString(share.SCHOOL_TYPE));
                        tinyDB.putString(share.SCHOOL_TYPE_BASE, jsonResponse.getString(share.SCHOOL_TYPE_BASE));
                        tinyDB.putString(share.DISTRICT, jsonResponse.getString(share.DISTRICT));
                        tinyDB.putString(share.TALUKA, jsonResponse.getString(share.TALUKA));
                        tinyDB.putString(share.VILLAGE, jsonResponse.getString(share.VILLAGE));
                        tinyDB.putString(share.ADDRESS, jsonResponse.getString(share.ADDRESS));
                        tinyDB.putString(share.PINCODE, jsonResponse.getString(share.PINCODE));
                        tinyDB.putString(share.PRINCIPAL_NO, jsonResponse.getString(share.PRINCIPAL_NO));
                        tinyDB.putString(share.PRINCIPAL_NAME, jsonResponse.getString(share.PRINCIPAL_NAME));
                        tinyDB.putString(share.LATITUDE, jsonResponse.getString(share.LATITUDE));
                        tinyDB.putString(share.LONGITUDE, jsonResponse.getString(share.LONGITUDE));
                        tinyDB.putString(share.TEACHER_NAME, jsonResponse.getString(share.TEACHER_NAME));
                        tinyDB.putString(share.TEACHER_FirstNAME, jsonResponse.getString(share.TEACHER_FirstNAME));
                        tinyDB.putString(share.TEACHER_MIDNAME, jsonResponse.getString(share.TEACHER_MIDNAME));
                        tinyDB.putString(share.TEACHER_SURNAME, jsonResponse.getString(share.TEACHER_SURNAME));
                        tinyDB.putString(share.MOBILE_NO, jsonResponse.getString(share.MOBILE_NO));
                        tinyDB.putString(share.EMAIL, jsonResponse.getString(share.EMAIL));
                        tinyDB.putString(share.DOB, jsonResponse.getString(share.DOB));
                        tinyDB.putString(share.WHATSAPP_NO, jsonResponse.getString(share.WHATSAPP_NO));
                        // The password stored is the one typed, not a value from the reply.
                        tinyDB.putString(share.PASSWORD, password);

                        // Each standard entry becomes a Standard with its id, name and
                        // total_student count, and the whole list is saved as one object under
                        // STANDARD.
                        JSONArray jsonStandard = jsonResponse.getJSONArray(share.STANDARD);
                        Standard standard;
                        ArrayList<Standard> stdlist = new ArrayList<>();
                        for (int i = 0; i < jsonStandard.length(); i++) {
                            JSONObject jsonObject1 = jsonStandard.getJSONObject(i);
                            standard = new Standard();
                            standard.setStd_id(jsonObject1.getString("id"));
                            standard.setStandard(jsonObject1.getString("standard"));
                            standard.setStudent(jsonObject1.getString("total_student"));
                            stdlist.add(standard);
                        }
                        tinyDB.putListObject(share.STANDARD, stdlist);
                        tinyDB.putInt(share.IS_CHANGE_PASS, jsonResponse.getInt(share.IS_CHANGE_PASS));
                        tinyDB.putString(share.LOGIN_TYPE, share.SCHOOL);
                        // IS_LOGIN is set before the school-name check below, so on the empty-name
                        // path it is undone only by the clear() there.
                        tinyDB.putBoolean(share.IS_LOGIN, true);
                        tinyDB.putInt(share.SCHOOL_ID, jsonResponse.getInt(share.SCHOOL_ID));
                        tinyDB.putString(share.SCHOOL_NAME, jsonResponse.getString(share.SCHOOL_NAME));
                        pd.dismiss();

                        // An empty school name wipes all stored data and leaves the user on this
                        // screen without a dialog; otherwise IS_CHANGE_PASS of 1 goes straight
                        // home and any other value forces the change-password screen first.
                        if (tinyDB.getString(share.SCHOOL_NAME).equals("")) {
                            tinyDB.clear();
                        } else {
                            if (tinyDB.getInt(share.IS_CHANGE_PASS) == 1) {
                                Intent mIntent = new Intent(LoginActivity.this, HomeActivity.class);
                                LoginActivity.this.startActivity(mIntent);
                                LoginActivity.this.finish();
                            } else {
                                Intent mIntent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                                LoginActivity.this.startActivity(mIntent);
                                LoginActivity.this.finish();
                            }
                        }

                    } else {
                        pd.dismiss();
                        new ErrorDialog(LoginActivity.this, "" + message, "").show();
                    }

                } else {
                    pd.dismiss();
                    new ErrorDialog(LoginActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                pd.dismiss();
                new ErrorDialog(LoginActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }

    }
}
