/*
 * Shows an admin list of schools fetched from a web service and, in the same screen, loads mandirs
 * with their distributers into a static list. onCreate sets up the toolbar and views, then starts
 * two AsyncTasks; the retry button starts both again. Each task shows a non-cancelable progress
 * dialog, makes its request on a background thread, keeps the raw text in strResponse, and parses
 * it in onPostExecute on the UI thread. Both tasks switch the same three views (recycler, empty
 * text, retry layout), so a failed mandir load also hides the school list.
 */
package com.lanbevel.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.lanbevel.Adapter.Adapter_School;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.Distributer;
import com.lanbevel.Model.Mandir;
import com.lanbevel.Model.School;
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

public class Admin_SchoolActivity extends AppCompatActivity {


    /**
     * Created in initviews over schoollist itself, so clearing and refilling that list and then
     * calling notifyDataSetChanged is enough to redraw.
     */
    public static Adapter_School school_adapter;
    /**
     * Static, so its contents outlive any one instance of this activity; it is emptied only after
     * a successful response and then refilled.
     */
    public static ArrayList<School> schoollist = new ArrayList<>();
    /**
     * After a successful load, index 0 holds the placeholder entry and real mandirs start at index
     * 1.
     */
    public static ArrayList<Mandir> mandirlist = new ArrayList<>();

    private TextView txt_no_school_all;
    private LinearLayout lout_retry_school_all;
    private Button btn_retry_school_all;
    private RecyclerView recycler_school_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__school_actrivity);
        setupActionbar();
        // Must run before getSchoolData, whose offline branch and task callbacks use the view
        // fields assigned here.
        initviews();
        initviewActions();
        // Both requests start together, so two progress dialogs can be on screen at once; each
        // task dismisses only its own.
        getSchoolData();
        getMandirData();
    }

    private void getMandirData() {
        // Offline, the mandir load only shows a dialog and leaves the views to the school load's
        // offline branch.
        if (utility.isNetworkConn(Admin_SchoolActivity.this)) {
            new Service_getMandirData(Admin_SchoolActivity.this).execute();
        } else {
            new ErrorDialog(Admin_SchoolActivity.this, "" + getText(R.string.error_internet_conn), "").show();
        }
    }

    private void getSchoolData() {

        if (utility.isNetworkConn(Admin_SchoolActivity.this)) {
            new Service_getSchoolData(Admin_SchoolActivity.this).execute();
        } else {
            // No request is made, so the list keeps whatever it held before and only the retry
            // layout is shown.
            txt_no_school_all.setVisibility(View.GONE);
            recycler_school_all.setVisibility(View.GONE);
            lout_retry_school_all.setVisibility(View.VISIBLE);
        }
    }

    private void initviewActions() {
        btn_retry_school_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry reruns both loads even if only one of them failed.
                getSchoolData();
                getMandirData();
            }
        });
    }

    private void initviews() {

        recycler_school_all = (RecyclerView) findViewById(R.id.recycler_school_all);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(Admin_SchoolActivity.this, LinearLayoutManager.VERTICAL, false);
        recycler_school_all.setLayoutManager(mLinearLayoutManager);
        // The adapter starts with whatever the static list already holds, which may be data left
        // from an earlier instance.
        school_adapter = new Adapter_School(Admin_SchoolActivity.this, schoollist);
        recycler_school_all.setAdapter(school_adapter);
        txt_no_school_all = (TextView) findViewById(R.id.txt_no_school_all);
        lout_retry_school_all = (LinearLayout) findViewById(R.id.lout_retry_school_all);
        btn_retry_school_all = (Button) findViewById(R.id.btn_retry_school_all);
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_school_list);
        setSupportActionBar(toolbar);
        // The title is blanked, and the up arrow enabled here reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class Service_getSchoolData extends AsyncTask<String, String, String> {
        String strResponse;
        Activity activity;
        ProgressDialog pd;

        public Service_getSchoolData(Activity context) {
            this.activity = context;
            // The dialog belongs to the passed activity, whose strings onPreExecute also reads.
            pd = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + activity.getText(R.string.wait));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Both values are read from TinyDB; the "" prefix turns a null value into the text
            // "null", e.g. a missing mandir id is sent as "null".
            TinyDB tinyDB = new TinyDB(Admin_SchoolActivity.this);
            HashMap<String, String> Data_get = new HashMap<>();
            Data_get.put("mandir_id", "" + tinyDB.getString(share.MANDIR_ID));
            Data_get.put("is_type", "" + tinyDB.getString(share.IS_TYPE));
            Log.e("Request", "---------->" + Data_get.toString());
            // The response is kept in the field instead of being returned, so onPostExecute reads
            // strResponse and its parameter s is always null.
            strResponse = Webservice.Send_data(Data_get, share.GET_ALL_SCHOOL_LIST);
            Log.e("response Register", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing so the dialog closes whether or not parsing throws.
            pd.dismiss();
            try {
                // A null response makes the equals call throw NullPointerException, which lands in
                // the catch block; an empty string takes the else branch instead.
                if (!strResponse.equals(null) && !strResponse.equals("")) {
                    JSONObject jsonObject = new JSONObject(strResponse.toString());
                    // getString throws when the key is absent; the catch below then shows the
                    // retry layout.
                    String str_Success = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String str_Message = jsonObject.getString(share.TAG_MESSAGE);
                    // The code is compared as text; any other value only shows the server's
                    // message and leaves the views and list as they were.
                    if (str_Success.equals("200")) {
                        Log.i("Response :", "" + jsonObject.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        // Cleared only after a success code, so a failed request keeps the
                        // previous list on screen.
                        schoollist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            School school = new School();
                            // Every key is read with getString, so one missing key stops the loop
                            // midway and the catch block runs with the list partly refilled.
                            school.setId("" + object.getString("id"));
                            school.setSchool_name("" + object.getString("school_name"));
                            school.setDise_code("" + object.getString("dise_code"));
                            school.setSchool_type("" + object.getString("school_type"));
                            school.setDistrict("" + object.getString("district"));
                            school.setTaluka("" + object.getString("taluka"));
                            school.setVillage("" + object.getString("village"));
                            school.setAddress("" + object.getString("address"));
                            school.setPincode("" + object.getString("pincode"));
                            school.setPrincipal_no("" + object.getString("principal_no"));
                            school.setPrincipal_name("" + object.getString("principal_name"));
                            school.setIs_approved("" + object.getString("is_approved"));
                            school.setTeacher_name("" + object.getString("teacher_name"));
                            school.setEmail("" + object.getString("email"));
                            school.setMobile_no("" + object.getString("mobile_no"));
                            school.setDistributer_id("" + object.getString("distributer_id"));
                            school.setMandir_id("" + object.getString("mandir_id"));
                            schoollist.add(school);
                        }
                        Log.e("CONFIRM__LIST", "" + schoollist.toString());
                        Log.e("SCHOOL_NAME", "->" + share.SCHOOL_NAME_CURRENT);
                        if (schoollist.size() > 0) {
                            // Reverses the server order for display, e.g. ids arriving as 1, 2, 3
                            // are shown as 3, 2, 1.
                            Collections.reverse(schoollist);
                            school_adapter.notifyDataSetChanged();
                            lout_retry_school_all.setVisibility(View.GONE);
                            txt_no_school_all.setVisibility(View.GONE);
                            recycler_school_all.setVisibility(View.VISIBLE);
                        } else {
                            recycler_school_all.setVisibility(View.GONE);
                            lout_retry_school_all.setVisibility(View.GONE);
                            txt_no_school_all.setVisibility(View.VISIBLE);
                        }
                    } else {
                        new ErrorDialog(activity, "" + str_Message, "").show();
                    }

                } else {
                    txt_no_school_all.setVisibility(View.GONE);
                    recycler_school_all.setVisibility(View.GONE);
                    lout_retry_school_all.setVisibility(View.VISIBLE);
                    new ErrorDialog(activity, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The list may already have been cleared or partly refilled when the exception
                // hit, so the adapter is told to match it.
                school_adapter.notifyDataSetChanged();
                txt_no_school_all.setVisibility(View.GONE);
                recycler_school_all.setVisibility(View.GONE);
                lout_retry_school_all.setVisibility(View.VISIBLE);
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }
        }
    }

    /**
     * Loads mandirs the same way as the school task but with a parameterless GET, filling only
     * mandirlist and touching the school views on failure.
     */
    public class Service_getMandirData extends AsyncTask<String, String, String> {
        String strResponse;
        Activity activity;
        ProgressDialog pd;

        public Service_getMandirData(Activity context) {
            this.activity = context;
            pd = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + activity.getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on the background thread; no request parameters are sent.
            strResponse = Webservice.GET(share.GET_MANDIR_DISTRIBUTOR_DATA);
            Log.e("response mandir", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                if (!strResponse.equals(null) && !strResponse.equals("")) {
                    JSONObject jsonObject = new JSONObject(strResponse.toString());
                    String str_Success = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String str_Message = jsonObject.getString(share.TAG_MESSAGE);
                    if (str_Success.equals("200")) {
                        Log.i("Response :", "" + jsonObject.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        mandirlist.clear();
                        // Placeholder entry shown first in the mandir picker
                        mandirlist.add(new Mandir("Select Mandir"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Every mandir object must carry a Distributer array; if it is missing
                            // the catch block runs.
                            JSONArray jsonArray2 = object.getJSONArray("Distributer");
                            ArrayList<Distributer> dist_list = new ArrayList<>();
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject object2 = jsonArray2.getJSONObject(j);
                                Distributer distributer = new Distributer();
                                distributer.setDistributr_id("" + object2.getString("distributr_id"));
                                distributer.setDistribute_name("" + object2.getString("distribute_name"));
                                dist_list.add(distributer);
                            }
                            // A mandir is added only after its distributers and both of its own
                            // fields parse, so a failure inside one entry adds nothing for it.
                            Mandir mandir = new Mandir();
                            mandir.setMandir_id("" + object.getString("mandir_id"));
                            mandir.setMandir_name("" + object.getString("mandir_name"));
                            Log.e("TAG", "dist_list : "+dist_list);
                            mandir.setDistributers(dist_list);
                            mandirlist.add(mandir);
                        }
                        Log.e("MANDIR", "" + mandirlist.toString());
                    } else {
                        new ErrorDialog(activity, "" + str_Message, "").show();
                    }
                } else {

                    // These views belong to the school list, so an empty mandir response hides
                    // schools even when the school load succeeded.
                    txt_no_school_all.setVisibility(View.GONE);
                    recycler_school_all.setVisibility(View.GONE);
                    lout_retry_school_all.setVisibility(View.VISIBLE);
                    new ErrorDialog(activity, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Same shared views as above: a mandir parse error replaces a loaded school list
                // with the retry layout.
                txt_no_school_all.setVisibility(View.GONE);
                recycler_school_all.setVisibility(View.GONE);
                lout_retry_school_all.setVisibility(View.VISIBLE);
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }
        }
    }

}
