/*
 * Lets a user send a complaint to a web service, or, when logged in as a guest, an opinion
 * together with a mobile number. The login type stored in TinyDB decides which inputs onCreate
 * shows, which checks validate applies, and which URL and keys the background task uses. A submit
 * click copies the field texts into title, comment and mo_no, validates them, checks the network
 * and starts Service_AddComplain. That task fills the shared hashMap, posts it off the UI thread
 * and keeps the reply in strResponse, which onPostExecute parses into a success or error dialog.
 */
package com.lanbevel.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.ConfirmComplain;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddComplainActivity extends AppCompatActivity {
    /**
     * Holds this activity so the listeners and the inner task can pass it as the Context for
     * dialogs and for the network check.
     */
    Activity activity;
    ProgressDialog mProgressDialog;
    /**
     * Request parameters shared with Service_AddComplain; each send overwrites the same keys with
     * put, and the map is cleared when no network is found.
     */
    HashMap hashMap = new HashMap();
    TextView submit , tv_title_add_complaint;
    EditText edt_mobile_no_feeddback, et_title, et_comment;
    /**
     * Copies of the inputs taken on each submit click; validate and the background task read these
     * instead of the views.
     */
    String title,comment,mo_no;
    TinyDB tinyDB;
    private ArrayList<ConfirmComplain> addcomplain = new ArrayList<ConfirmComplain>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_complain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        tinyDB =new TinyDB(this);
        tv_title_add_complaint = (TextView)findViewById(R.id.tv_title_add_complaint);
        edt_mobile_no_feeddback = (EditText)findViewById(R.id.edt_mobile_no_feeddback);
        submit = (TextView) findViewById(R.id.btn_send_info);
        et_title = findViewById(R.id.titleee);
        et_comment = findViewById(R.id.commenttt);
        // Guests see the opinion title, no title field and a mobile number field; every other
        // login type sees the title field and no mobile field.
        if(tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)){
            tv_title_add_complaint.setText(""+getText(R.string.add_opinion));
            et_title.setVisibility(View.GONE);
            edt_mobile_no_feeddback.setVisibility(View.VISIBLE);
            et_comment.setHint(R.string.opinion);
        }else {
            et_title.setVisibility(View.VISIBLE);
            edt_mobile_no_feeddback.setVisibility(View.GONE);
        }


        // While the comment field is touched, its parent is told not to intercept the events, so
        // scrolling inside a multi-line field is not taken over by an enclosing scroll container;
        // ACTION_UP hands control back. Returning false keeps the normal EditText handling.
        et_comment.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.commenttt) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are read, including hidden ones, before validate runs, because
                // validate and the task use these copies.
                title = et_title.getText().toString();
                comment = et_comment.getText().toString();
                mo_no = edt_mobile_no_feeddback.getText().toString();
                if (validate()) {
                    if (utility.isNetworkConn(activity)) {
                        new Service_AddComplain().execute();
                    } else {
                        new ErrorDialog(activity, "" + activity.getText(R.string.error_internet_conn), "").show();
                        hashMap.clear();
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, showing one dialog. A school login needs
     * a title, a guest needs a mobile number of exactly 10 characters, and every login type needs
     * a comment. For example, a guest who enters 98765 gets the invalid-number message and no
     * request is sent. Login types other than school and guest get only the comment check.
     */
    private boolean validate() {
        if (tinyDB.getString(share.LOGIN_TYPE).equals(share.SCHOOL)) {
            if (title.equals("")) {
                new ErrorDialog(activity, "" + activity.getText(R.string.error_title), "").show();
                return false;
            }

        }
        if (tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
            if (mo_no.equals("")) {
                new ErrorDialog(activity, "" + activity.getText(R.string.error_empty_mo_no), "").show();
                return false;
            }else if (mo_no.length() != 10) {
                new ErrorDialog(activity, "" + activity.getText(R.string.error_mobile_no), "").show();
                return false;
            }
        }
        if (comment.equals("")) {
            if(tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)){
            new ErrorDialog(activity, "" + activity.getText(R.string.error_opinion), "").show();}
            else {
                new ErrorDialog(activity, "" + activity.getText(R.string.error_complain), "").show();

            }

            return false;
        }
        return true;
    }

    /**
     * Every menu item selection, not only the home arrow, leads to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    protected void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(activity, "", ""+activity.getText(R.string.wait), true, false);
        mProgressDialog.show();
    }

    /**
     * Assumes showProgressDialog ran first, as onPreExecute does, so that mProgressDialog is set.
     */
    protected void hideDialog() {
        mProgressDialog.dismiss();
    }

    //add complain
    public class Service_AddComplain extends AsyncTask<String, String, String> {
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * Runs off the UI thread and returns null, so the reply reaches onPostExecute through
         * strResponse instead. Non-guest requests carry school_id, title and comment to
         * ADD_COMPLAIN_URL. Guest requests send the mobile number under the title key, plus the
         * comment, to GUEST_ADD_COMPLAIN_URL.
         */
        @Override
        protected String doInBackground(String... params) {
            TinyDB tinyDB = new TinyDB(activity);
            if(!tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)){
            hashMap.put("school_id", ""+tinyDB.getInt(share.SCHOOL_ID));
            hashMap.put("title" ,title);
            hashMap.put("comment", comment);
            Log.e("Request", "---------->" + hashMap.toString());
                Log.e("id =",""+tinyDB.getInt(share.SCHOOL_ID));

            strResponse = Webservice.Send_data(hashMap, share.ADD_COMPLAIN_URL);
            Log.e("response Register", "------>" + strResponse);}
            else{
                hashMap.put("title" ,mo_no);
                hashMap.put("comment", comment);
                Log.e("Request", "---------->" + hashMap.toString());

                strResponse = Webservice.Send_data(hashMap, share.GUEST_ADD_COMPLAIN_URL);
                Log.e("response Register", "------>" + strResponse);
            }
            return null;

        }

        /**
         * The progress dialog is closed before any result dialog appears. Code "200" means
         * success, and any other code shows the server's message. Exceptions, including malformed
         * JSON, are logged and ask the user to try again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideDialog();
            try {
                if (strResponse == null || strResponse.equals("")) {
                    new ErrorDialog(AddComplainActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                } else {
                    JSONObject object = new JSONObject(strResponse.toString());
                    String code = object.getString(share.TAG_CODE_SUCCESS);
                    String message = object.getString(share.TAG_MESSAGE);

                    if (code.equals("200")) {
                        // getJSONObject throws when the reply has no response object, so such a
                        // reply ends in the try-again dialog instead of the success one.
                        object.getJSONObject("response");
                        Log.e("ADD_CD", "-------->>>> Add cs successfully....");
                        // Guests get the feedback message and other logins the complaint message;
                        // both pass the activity name as the dialog's third argument, which the
                        // error dialogs leave empty.
                        if(tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)){
                            new ErrorDialog(activity, "" + getText(R.string.feedback_sent_msg), "AddComplainActivity").show();
                        }else {
                            new ErrorDialog(activity, "" + getText(R.string.success_add_complain), "AddComplainActivity").show();
                        }
                    } else {
                        new ErrorDialog(activity, "" + message, "").show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
