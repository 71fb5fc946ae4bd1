/*
 * Changes the password for the school stored in TinyDB. The button reads the three fields,
 * validate checks them, and if the device is online Service_Change_Password posts the old and new
 * passwords with the school id. On a "200" reply the new password is saved in TinyDB,
 * IS_CHANGE_PASS is set to 1 and a success dialog is shown; any other code shows the server's
 * message.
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

public class ChangePasswordActivity extends AppCompatActivity {

    TinyDB tinyDB;

    private EditText edt_old_password, edt_new_password, edt_confirm_password;
    private TextView btn_change_password;
    String oldpass, newpass, confpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        initview();
        // Created after initview, but it is used only in the click path and the task, so it is set
        // before any use.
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

    private void initview() {
        edt_old_password = (EditText) findViewById(R.id.edt_old_password);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_change_password = (TextView) findViewById(R.id.btn_change_password);

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time into fields that the background task reads later.
                oldpass = edt_old_password.getText().toString();
                newpass = edt_new_password.getText().toString();
                confpass = edt_confirm_password.getText().toString();

                if (validate()) {
                    if (utility.isNetworkConn(ChangePasswordActivity.this)) {
                        new Service_Change_Password().execute();
                    } else {
                        new ErrorDialog(ChangePasswordActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                    }
                }
            }
        });


    }

    /**
     * Stops at the first failing check, in this order: empty new password, empty confirmation,
     * mismatch. For example, new "abc" with confirmation "abd" passes the first two checks and
     * fails the third, which shows a dialog instead of a field error.
     */
    private boolean validate() {

        if (newpass.equals("")) {
            edt_new_password.setError("" + getText(R.string.error_password));
            return false;
        } else if (confpass.equals("")) {
            edt_confirm_password.setError("" + getText(R.string.error_password));
            return false;
        } else if (!newpass.equals(confpass)) {
            new ErrorDialog(ChangePasswordActivity.this, "" + getText(R.string.error_change_pass), "").show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class Service_Change_Password extends AsyncTask<String, String, String> {

        String strResponse;
        /**
         * A new non-cancelable dialog for each run, dismissed in onPostExecute.
         */
        ProgressDialog pd = new ProgressDialog(ChangePasswordActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("new_password", newpass);
            nameValuePairs.put("old_password", "" + oldpass);
            // The school id is stored as an int in TinyDB and is sent as its decimal string.
            nameValuePairs.put("school_id", "" + tinyDB.getInt(share.SCHOOL_ID));

            // only the keys are logged, the values hold passwords
            Log.e("Request", "---------->" + nameValuePairs.keySet().toString());
            strResponse = Webservice.Send_data(nameValuePairs, share.CHANGE_PASSWORD_URL);
            Log.e("response Register", "------>" + strResponse);

            return null;
        }

        //once the value return from backgound process
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // Only a non-empty reply is parsed; JSON errors go to the catch and show a
                // try-again dialog.
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject jsonResponse = new JSONObject(strResponse);
                    String str_success_code = jsonResponse.getString(share.TAG_CODE_SUCCESS);
                    String str_message = jsonResponse.getString(share.TAG_MESSAGE);
                    if (str_success_code.equals("200")) {
                        // The local copy is updated only after the server accepts the change, so
                        // it matches the password the server holds.
                        tinyDB.putString(share.PASSWORD, newpass);
                        Log.i("Response : success", "-------->" + jsonResponse.toString());
                        tinyDB.putInt(share.IS_CHANGE_PASS, 1);
                        // Passes this activity's name as the third argument, where the error
                        // dialogs pass "".
                        new ErrorDialog(ChangePasswordActivity.this, "" + getText(R.string.msg_change_pass), "ChangePasswordActivity").show();
                    } else {
                        new ErrorDialog(ChangePasswordActivity.this, "" + str_message, "").show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(ChangePasswordActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }

    }
}
