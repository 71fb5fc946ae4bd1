/*
 * Lets a school user change the password: the button copies the three fields, validate checks
 * them, and Service_Change_Password posts the old and new password with the stored school_id. On a
 * "200" code the new password is saved in TinyDB and the fields are cleared; every other outcome
 * ends in an ErrorDialog with the server message or a generic text. The passwords live in activity
 * fields between the click and the background request that reads them.
 */
package com.lanbevel.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.HashMap;

import org.json.JSONObject;

public class School_ChangePasswordActivity extends AppCompatActivity {

    private EditText edt_old_password, edt_new_password, edt_confirm_password;
    private TextView btn_change_password;
    String oldpass, newpass, confpass;
    /**
     * Created after initview, but only click handlers use it, so it is set before any use.
     */
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_change_password);

        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        initview();
        tinyDB = new TinyDB(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initview(){

        edt_old_password = findViewById(R.id.edt_scl_old_password);
        edt_new_password = findViewById(R.id.edt_scl_new_password);
        edt_confirm_password = findViewById(R.id.edt_scl_confirm_password);

        btn_change_password = findViewById(R.id.btn_scl_change_password);
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied here because the task's doInBackground reads these fields, not the views,
                // off the UI thread.
                oldpass = edt_old_password.getText().toString();
                newpass = edt_new_password.getText().toString();
                confpass = edt_confirm_password.getText().toString();

                if (validate())
                {
                    boolean conn = utility.isNetworkConn(School_ChangePasswordActivity.this);
                    if (conn){
                        Service_Change_Password change_password = new Service_Change_Password();
                        change_password.execute();
                    }
                    else {
                        ErrorDialog error = new ErrorDialog(School_ChangePasswordActivity.this, ""+getText(R.string.error_internet_conn), "");
                        error.show();
                    }
                }
            }
        });

    }

    /**
     * Stops at the first failing check so only one error shows: old, new and confirm must each be
     * non-empty, then new must equal confirm. Example: "a1", "b2", "b3" passes the empty checks
     * and fails the match with a dialog. Spaces count as a value.
     */
    private boolean validate() {
        if (oldpass.equals("")) {
            edt_old_password.setError(""+getText(R.string.error_password));
            return false;
        }
        if (newpass.equals("")) {
            edt_new_password.setError(""+getText(R.string.error_password));
            return false;
        }
        if (confpass.equals("")) {
            edt_confirm_password.setError(""+getText(R.string.error_password));
            return false;
        }
        if (!newpass.equals(confpass)) {
            ErrorDialog error = new ErrorDialog(School_ChangePasswordActivity.this, ""+getText(R.string.error_change_pass), "");
            error.show();
            return false;
        }
        return true;
    }

    public class Service_Change_Password extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String strResponse;

        public Service_Change_Password(){
            pd = new ProgressDialog(School_ChangePasswordActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(""+getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // Both passwords go in the POST body; only the key names are logged below.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("new_password", newpass);
            hashMap.put("old_password",oldpass);
            hashMap.put("school_id",""+tinyDB.getInt(share.SCHOOL_ID));

            Log.e("Request", "-------->" + hashMap.keySet());
            strResponse = Webservice.Send_data(hashMap, share.SCHOOL_CHANGE_PASSWORD);
            Log.e("response Register", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // A null or empty body is reported as a connection problem.
                if (strResponse != null && !strResponse.equals(""))
                {
                    JSONObject json_object = new JSONObject(strResponse);
                    String strSuccess = json_object.getString(share.TAG_CODE_SUCCESS);
                    String strMessage = json_object.getString(share.TAG_MESSAGE);

                    if(strSuccess.equals("200"))
                    {
                        // Stored only after the server answers "200", so the saved password
                        // changes only on a confirmed change.
                        tinyDB.putString(share.PASSWORD, newpass);
                        Log.i("Response : success", "-------->"+json_object.toString());

                        // The third argument tags the dialog with this screen; the other dialogs
                        // here pass an empty tag.
                        ErrorDialog error = new ErrorDialog(School_ChangePasswordActivity.this,  ""+getText(R.string.msg_change_pass), "School_ChangePassword");
                        error.show();
                        // Cleared so a second tap fails validate until new values are typed.
                        edt_old_password.setText("");
                        edt_new_password.setText("");
                        edt_confirm_password.setText("");
                    }
                    else {
                        ErrorDialog error = new ErrorDialog(School_ChangePasswordActivity.this, ""+strMessage, "");
                        error.show();
                    }
                }
                else {
                    ErrorDialog error = new ErrorDialog(School_ChangePasswordActivity.this, ""+getText(R.string.error_internet_conn), "");
                    error.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                ErrorDialog error = new ErrorDialog(School_ChangePasswordActivity.this, ""+getText(R.string.try_again), "");
                error.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
