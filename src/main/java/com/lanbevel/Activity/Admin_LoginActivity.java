/*
 * Admin sign-in screen: the login button copies the two fields into email and password, validate
 * checks them, and with a network connection Service_Admin_Login sends them. On a "200" reply the
 * task stores the login flag, the admin login type, and the is_type and mandir_id from the
 * "response" object in TinyDB, then opens Admin_HomeActivity and finishes itself. Those two stored
 * values are what the admin complaint and prasang screens send with their requests. Other codes
 * show the server's message, and parse failures show a try-again dialog.
 */
package com.lanbevel.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class Admin_LoginActivity extends AppCompatActivity {

    private EditText edt_admin_login_email, edt_admin_password;
    private String email, password;
    private TextView btn_admin_login;

    //Validate Email..
    private String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionbar();
        initviews();
    }

    /*
    * initializing actionbar*/
    private void actionbar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /*
    * initializing views*/
    private void initviews() {
        edt_admin_login_email = (EditText) findViewById(R.id.edt_admin_login_email);
        edt_admin_password = (EditText) findViewById(R.id.edt_admin_password);
        btn_admin_login = (TextView) findViewById(R.id.btn_admin_login);
        btn_admin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time into fields because validate and the task's doInBackground
                // both use these copies, not the EditTexts.
                email = edt_admin_login_email.getText().toString();
                password = edt_admin_password.getText().toString();
                // A failed validate shows its own field error; with no connection no request is
                // sent and an error dialog appears instead.
                if(validate()){
                    if (utility.isNetworkConn(Admin_LoginActivity.this)){
                        new Service_Admin_Login().execute();
                    }else {
                        ErrorDialog dialog = new ErrorDialog(Admin_LoginActivity.this,""+getText(R.string.error_internet_conn),"");
                        dialog.show();
                    }
                }
            }
        });
    }

    /*
    * Checking fields*/
    private boolean validate() {
        // Checks run in order and stop at the first failure, marking that field and focusing it.
        // An empty email gets its own message before the pattern check, which would also reject
        // it, and the password only needs to be non-empty.
        if( email.equals("")){
            edt_admin_login_email.setError(""+getText(R.string.error_email_admin));
            edt_admin_login_email.requestFocus();
            return false;
        }
        // The pattern needs one or more letters, digits, dots, underscores or hyphens, then @,
        // then at least one label ending in a dot, then letters only; matches() requires the whole
        // string to fit, so a domain with no dot after the @, or one ending in a digit, fails.
        if (!email.matches(emailPattern)) {
            edt_admin_login_email.setError(""+getText(R.string.error_invalid_email));
            edt_admin_login_email.requestFocus();
            return false;
        }else if( password.equals("")){
            edt_admin_password.setError(""+getText(R.string.error_password));
            edt_admin_password.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar up arrow goes back; other items fall through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same three-step shape as the other admin tasks: progress dialog first, request on a worker
     * thread, then parsing on the main thread through strResponse, since the returned result is
     * always null.
     */
    public class Service_Admin_Login extends AsyncTask<String, String,String>
    {
        ProgressDialog pd;
        String strResponse;
        public Service_Admin_Login(){
            super();
            pd = new ProgressDialog(Admin_LoginActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap hmData = new HashMap();
            hmData.put("email",email);
            hmData.put("password",password);

            // Only the email is logged; the password goes into the map but not into the log line.
            Log.e("Request", "----------> email=" + email);
            strResponse = Webservice.Send_data(hmData, share.ADMIN_LOGIN_URL);
            Log.e("response admin login", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if(strResponse!=null && !strResponse.equals("")){
                    JSONObject jsonObject = new JSONObject(strResponse);
                    String code = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String message = jsonObject.getString(share.TAG_MESSAGE);
                    // Success is recognised only by the code text being exactly "200"; any other
                    // code shows the server's message.
                    if(code.equals("200")){
                        pd.dismiss();
                        Log.i("Response :","-------->"+jsonObject.toString());
                        //response
                        JSONObject jo = jsonObject.getJSONObject("response");
                        //is_type
                        //mandir_id

                        TinyDB tinyDB = new TinyDB(Admin_LoginActivity.this);
                        // These four keys form the saved admin session; Admin_HomeActivity logs
                        // two of them on start, and the complaint and prasang tasks send them.
                        tinyDB.putBoolean(share.IS_LOGIN,true);
                        tinyDB.putString(share.LOGIN_TYPE,share.ADMIN);
                        tinyDB.putString(share.IS_TYPE,jo.getString(share.IS_TYPE));
                        tinyDB.putString(share.MANDIR_ID,jo.getString(share.MANDIR_ID));
                        Intent i = new Intent(Admin_LoginActivity.this, Admin_HomeActivity.class);
                        startActivity(i);
                        // finish removes the login screen from the back stack, so back from the
                        // home screen does not return here.
                        finish();
                    }else{
                        pd.dismiss();
                        ErrorDialog dialog = new ErrorDialog(Admin_LoginActivity.this,""+message,"");
                        dialog.show();
                    }
                }else{
                    // A null or empty reply only closes the progress dialog, with no message
                    // shown.
                    pd.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
                pd.dismiss();
                new ErrorDialog(Admin_LoginActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }
}
