/*
 * Shows an admin the complaints the server returns for the stored mandir_id and is_type values,
 * and opens AddComplainActivity from the add button. onCreate sets up the toolbar and tinyDB, then
 * initview binds the list, retry and empty views and calls getComplains straight away.
 * getComplains either starts Service_getComplainData or, with no network, swaps in the retry
 * layout, and the retry button calls it again. The task sends the request off the main thread,
 * then parses the "response" array into the static confirmComplains list, reverses it and puts a
 * new AdapterConfirmComplain on the list. On the offline path and after a successful parse,
 * exactly one of the list, the empty layout and the retry layout is left visible; other failures
 * only show a dialog.
 */
package com.lanbevel.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Adapter.AdapterConfirmComplain;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.AddComplain;
import com.lanbevel.Model.ConfirmComplain;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Admin_ComplainActivity extends AppCompatActivity {

    TextView fab;

    LinearLayout txt_no_complaint;


    /**
     * These views, the list and the adapter are static, so each new instance overwrites them in
     * initview and onPostExecute, and they point at the most recently created screen.
     */
    public static RecyclerView recyclerView;
    public  static ArrayList<ConfirmComplain> confirmComplains = new ArrayList<>();
    public static AdapterConfirmComplain mcadapter;
    ArrayList<AddComplain> addComplains = new ArrayList<>();
    public static TinyDB tinyDB;
    public static LinearLayout lout_retry_complain;
    public static Button btn_retry_complain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");


        //initializing add complain button
        fab = findViewById(R.id.fab_add_complain);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Admin_ComplainActivity.this, AddComplainActivity.class);
                startActivity(i);
            }
        });
        tinyDB = new TinyDB(Admin_ComplainActivity.this);

        initview();

    }
    /**
     * No item id is checked, so any options item, including the up arrow enabled in onCreate, goes
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes the activity so the task's progress dialog and adapter are built on it. With no
     * connection no request is made: the empty and list views are hidden and the retry layout,
     * whose button re-enters here, is shown.
     */
    public void getComplains(Activity activity){
        if (utility.isNetworkConn(activity)){
            new Service_getComplainData(activity).execute();
        }
        else {
            txt_no_complaint.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            lout_retry_complain.setVisibility(View.VISIBLE);
        }
    }

    private void initview() {
        txt_no_complaint = (LinearLayout) findViewById(R.id.txt_no_complaint);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_complain_data);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        btn_retry_complain = (Button) findViewById(R.id.btn_retry_complain);
        lout_retry_complain = (LinearLayout) findViewById(R.id.lout_retry_complain);
        btn_retry_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getComplains(Admin_ComplainActivity.this);
            }
        });
        // Loads only after every view above is bound, because both the offline path and the task's
        // onPostExecute set visibility on these views.
        getComplains(Admin_ComplainActivity.this);
    }

    /**
     * Runs one request per execute: onPreExecute shows a progress dialog, doInBackground sends the
     * request on a worker thread, and onPostExecute parses on the main thread. The reply travels
     * through the strResponse field, not the AsyncTask result, which is always null.
     */
    public class Service_getComplainData extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        Activity activity;
        String strResponse;


        public Service_getComplainData(Activity activity) {
            super();
            this.activity = activity;
            this.pd = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + activity.getText(R.string.wait));
            // Not cancelable, so the user cannot close the wait dialog and act on the screen
            // before the reply arrives.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            TinyDB tinyDB;
            // The request carries the two values stored at admin login; prefixing "" turns
            // whatever getString returns, null included, into a String for the map.
            tinyDB = new TinyDB(Admin_ComplainActivity.this);
            HashMap hmData = new HashMap();

            hmData.put("mandir_id", ""+tinyDB.getString(share.MANDIR_ID));
            hmData.put("is_type", ""+tinyDB.getString(share.IS_TYPE));

            Log.e("Request", "---------->" + hmData.toString());
            strResponse = Webservice.Send_data(hmData, share.GET_COMPLAIN_URL);
            Log.e("response Register", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before parsing, so every branch below, the catch included, leaves no
            // spinner behind.
            pd.dismiss();
            try {

                // A null or empty reply goes straight to the internet-error dialog without
                // changing any view.
                if (strResponse != null && !strResponse.equals("")) {

                    JSONObject jsonObject = new JSONObject(strResponse.toString());

                    // getString throws JSONException when a key is absent, so a reply without the
                    // code or message key ends in the try-again dialog of the catch block.
                    String code = jsonObject.getString(share.TAG_CODE_SUCCESS);

                    String message = jsonObject.getString(share.TAG_MESSAGE);
                    if (code.equals("200")) {
                        Log.i("Response :", "" + jsonObject.toString());

                        //getting jsonArray from Response
                        JSONArray jsonArray = jsonObject.getJSONArray("response");


                       // Cleared before refilling because the list is static and outlives each
                       // request; without this, every retry would append another copy of the same
                       // complaints.
                       confirmComplains.clear();


                        for(int i=0; i<jsonArray.length(); i++) {

                            JSONObject jo = jsonArray.getJSONObject(i);

                            //getting title, comment, school_name
                            String title = jo.getString("title");
                            String comment = jo.getString("comment");
                            String school_name = jo.getString("school_name");

                            ConfirmComplain cc = new ConfirmComplain();
                            cc.setTitle(title);
                            cc.setComment(comment);
                            cc.setSchool_name(school_name);

                            confirmComplains.add(cc);

                        }

                        Log.e("CONFIRM__LIST", ""+ confirmComplains);

                        // Reversal flips the server's order, for example [A, B, C] becomes [C, B,
                        // A]. A fresh adapter is built on every load rather than notifying an
                        // existing one.
                        if(confirmComplains.size() > 0) {
                            //set request data in adapter
                            Collections.reverse(confirmComplains);
                            mcadapter = new AdapterConfirmComplain(activity, confirmComplains);
                            recyclerView.setAdapter(mcadapter);
                            txt_no_complaint.setVisibility(View.GONE);
                            lout_retry_complain.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            lout_retry_complain.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            txt_no_complaint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any code other than "200" shows the server's message text and leaves the
                        // current views as they were.
                        ErrorDialog dialog = new ErrorDialog(Admin_ComplainActivity.this, "" + message, "");
                        dialog.show();
                    }

                } else {
                    ErrorDialog dialog = new ErrorDialog(Admin_ComplainActivity.this, "" + getText(R.string.error_internet_conn), "");
                    dialog.show();
                }


            } catch (Exception e) {
                e.printStackTrace();
                // A malformed reply, a missing key or a "response" that is not an array all land
                // here.
                new ErrorDialog(Admin_ComplainActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }
}
