/*
 * Shows the list of StudentData records for one school_cd_id, fetched from the server, with a
 * retry panel for offline or failed loads and a text for an empty list. initviews copies the ids
 * from the launching Intent into static fields and share.SCHOOL_CD_ID. onResume starts a load
 * unless share.IS_BACK_CDDETAIL is set. Service_StudentData posts school_cd_id, parses the JSON on
 * the UI thread, refills the static datalist, reverses it and sets a new AdapterStudentData. Each
 * outcome sets all three views (retry layout, recycler, empty text) so that only one of them is
 * visible.
 */
package com.lanbevel.Activity;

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

import com.lanbevel.Adapter.AdapterStudentData;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.Standard;
import com.lanbevel.Model.StudentData;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CDDetailActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; each successful load clears and refills this
     * same list object rather than replacing it.
     */
    public static ArrayList<StudentData> datalist = new ArrayList<>();
    public static AdapterStudentData dtaadapter;
    /**
     * Static copies of the Intent extras, set in initviews; doInBackground reads school_cd_id from
     * here, not from the Intent.
     */
    public static String sabha_cd_id;
    public static String school_cd_id;
    Button btn_retry_cddetail;
    LinearLayout lout_retry_cddetail;
    TextView txt_no_student_data;
    String cd_name;
    TextView fab_add_info, txt_cd_info;
    private RecyclerView recycler_student_data;

    //Use for actionbar
    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // layout's toolbar; the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cddetail);
        setActionBar();
        // initviews must run first, because the retry listener is attached to the button it looks
        // up.
        initviews();
        initviewActions();
    }

    private void initviewActions() {
        btn_retry_cddetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through the same network check, so it shows the retry layout again if
                // still offline.
                getStudentData();
            }
        });
    }

    private void initviews() {
        lout_retry_cddetail = (LinearLayout) findViewById(R.id.lout_retry_cddetail);
        btn_retry_cddetail = (Button) findViewById(R.id.btn_retry_cddetail);
        txt_no_student_data = (TextView) findViewById(R.id.txt_no_student_data);
        txt_cd_info = (TextView) findViewById(R.id.txt_cd_info);
        fab_add_info = (TextView) findViewById(R.id.fab_add_info);
        recycler_student_data = (RecyclerView) findViewById(R.id.recycler_student_data);
        recycler_student_data.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        // getStringExtra returns null for a missing extra rather than throwing, so any absent
        // extra leaves its field null.
        try {
            school_cd_id = getIntent().getStringExtra("school_cd_id");
            // Stored twice, in this class and globally in share, both copies read from the same
            // extra.
            share.SCHOOL_CD_ID = getIntent().getStringExtra("school_cd_id");
            cd_name = getIntent().getStringExtra("cd_title");
            sabha_cd_id = getIntent().getStringExtra("sabha_cd_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fab_add_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CDDetailActivity.this, AddStudentSabhaCdDataActivity.class);
                // The "" + prefix turns a null value into the text "null" instead of passing null
                // on.
                intent.putExtra("cd_title", "" + cd_name);
                intent.putExtra("school_cd_id", "" + school_cd_id);
                intent.putExtra("sabha_cd_id", "" + sabha_cd_id);
                startActivity(intent);
            }
        });

    }

    private void getStudentData() {
        // When offline no request is made; the retry layout is shown and the list and empty text
        // are hidden.
        if (utility.isNetworkConn(CDDetailActivity.this)) {
            // call for web service
            Log.e("load", "load");
            new Service_StudentData().execute();
        } else {
            // show retry layout
            lout_retry_cddetail.setVisibility(View.VISIBLE);
            recycler_student_data.setVisibility(View.GONE);
            txt_no_student_data.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; a null cd_name prints as "null" before the report label.
        txt_cd_info.setText("" + cd_name + " " + getText(R.string.report));
        // Reloads each time the screen comes back to the front, for example after
        // AddStudentSabhaCdDataActivity, unless share.IS_BACK_CDDETAIL is true.
        if (!share.IS_BACK_CDDETAIL) {
            getStudentData();
        }
        // Drops any bitmap that CropImageActivity left in share.CROPPED_IMAGE.
        if (share.CROPPED_IMAGE != null) {
            share.CROPPED_IMAGE = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Sets a flag in share before leaving, so the previous screen can read it.
        share.IS_BACK_REPORT = true;
        super.onBackPressed();
    }

    public class Service_StudentData extends AsyncTask<String, String, String> {

        String strResponse;
        /**
         * Created with each task object, so every execute gets its own dialog; it is
         * non-cancelable and stays up until onPostExecute dismisses it.
         */
        ProgressDialog pd = new ProgressDialog(CDDetailActivity.this);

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
            nameValuePairs.put("school_cd_id", school_cd_id);
            Log.e("Request", "---------->" + nameValuePairs.toString());
            // Blocking network call, run off the UI thread; the reply is kept in strResponse and
            // the returned null is not used.
            strResponse = Webservice.Send_data(nameValuePairs, share.GET_STUDENTDATA_URL);
            Log.e("response DATA", "------>" + strResponse);

            return null;
        }

        //once the value return from backgound process
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // Outcomes: a null or empty reply shows the retry layout and a connection error; a
                // code other than "200" shows the server message and leaves the views as they are;
                // any JSON error, such as a missing key, shows the retry layout and a try-again
                // error.
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject jsonResponse = new JSONObject(strResponse);
                    String str_success_code = jsonResponse.getString(share.TAG_CODE_SUCCESS);
                    String str_message = jsonResponse.getString(share.TAG_MESSAGE);
                    if (str_success_code.equals("200")) {
                        Log.i("Response :", "-------->" + jsonResponse.toString());

                        JSONArray response_array = jsonResponse.getJSONArray("response");
                        // Cleared only after a "200" reply, so a failed reload keeps the previous
                        // entries.
                        datalist.clear();
                        for (int i = 0; i < response_array.length(); i++) {
                            StudentData studentData = new StudentData();
                            JSONObject object = response_array.getJSONObject(i);
                            // getString throws on a missing key, which jumps to the catch and
                            // leaves datalist holding only the records added so far.
                            studentData.setId("" + object.getString("id"));
                            studentData.setSchool_id("" + object.getString("school_id"));
                            studentData.setSabha_cd_id("" + object.getString("sabha_cd_id"));
                            studentData.setComment("" + object.getString("comment"));
                            studentData.setDate("" + object.getString("date"));
                            studentData.setImage("" + object.getString("image"));
                            studentData.setNewdate("" + object.getString("newdate"));

                            ArrayList<Standard> standardArrayList = new ArrayList<>();
                            // The key "statndard" must match the server JSON exactly as spelled.
                            JSONArray jsonArray = object.getJSONArray("statndard");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object1 = jsonArray.getJSONObject(j);
                                Standard standard = new Standard();
                                standard.setId("" + object1.getString("id"));
                                standard.setSabha_cd_id("" + object1.getString("sabha_cd_id"));
                                standard.setSchool_id("" + object1.getString("school_id"));
                                standard.setStd("" + object1.getString("std"));
                                standard.setTotal_student("" + object1.getString("total_student"));
                                standard.setView_student("" + object1.getString("view_student"));
                                standardArrayList.add(standard);
                            }
                            studentData.setStandards(standardArrayList);
                            datalist.add(studentData);

                        }
                        if (datalist.size() > 0) {
                            // Reverses the server order in place: a reply of A, B, C is shown as
                            // C, B, A.
                            Collections.reverse(datalist);
                            // A new adapter is built for each load instead of notifying the old
                            // one.
                            dtaadapter = new AdapterStudentData(CDDetailActivity.this, datalist);
                            recycler_student_data.setAdapter(dtaadapter);
                            lout_retry_cddetail.setVisibility(View.GONE);
                            txt_no_student_data.setVisibility(View.GONE);
                            recycler_student_data.setVisibility(View.VISIBLE);
                        } else {
                            recycler_student_data.setVisibility(View.GONE);
                            lout_retry_cddetail.setVisibility(View.GONE);
                            txt_no_student_data.setVisibility(View.VISIBLE);
                        }

                    } else {
                        new ErrorDialog(CDDetailActivity.this, "" + str_message, "").show();
                    }

                } else {
                    // show retry layout
                    lout_retry_cddetail.setVisibility(View.VISIBLE);
                    recycler_student_data.setVisibility(View.GONE);
                    txt_no_student_data.setVisibility(View.GONE);
                    new ErrorDialog(CDDetailActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                lout_retry_cddetail.setVisibility(View.VISIBLE);
                recycler_student_data.setVisibility(View.GONE);
                txt_no_student_data.setVisibility(View.GONE);
                new ErrorDialog(CDDetailActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }

    }
}
