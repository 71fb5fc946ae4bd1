/*
 * Shows a school's confirmed CD report list and lets a logged-in user open a dialog to add a CD.
 * onResume starts two background loads: Service_getConfirmcds posts the school_id from TinyDB and
 * refills the static confirmcdlist shown by the RecyclerView, and Service_getCDList fetches the
 * selectable CDs into cdlist for AddCDDialog. The views, adapter, list and TinyDB are static, so
 * the static loader reaches them without an activity instance, and initview must run before any
 * load touches them. Guest logins see only the no-data text and start no loads.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Adapter.AdapterConfirmCD;
import com.lanbevel.Dialog.AddCDDialog;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.ConfirmCD;
import com.lanbevel.Model.SabhaCD;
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

public class ReportActivity extends AppCompatActivity {

    /**
     * Static so getConfirmCds and the static Service_getConfirmcds can switch visibility; assigned
     * in initview, so each use depends on onCreate having run first.
     */
    public static RecyclerView recyclerView;
    public static AdapterConfirmCD madapter;
    /**
     * Holds the confirmed CD rows and is handed to the adapter by reference, so refilling it in
     * place and notifying the adapter is enough to redraw the list.
     */
    public static ArrayList<ConfirmCD> confirmcdlist = new ArrayList<>();
    public static LinearLayout lout_retry_report;
    public static Button btn_retry_report;
    public static TextView txt_no_data, fab;
    /**
     * Filled from the string resource in onCreate so the static loader can show the connection
     * message.
     */
    public static String conn_error = "";
    String cd_date;
    String cdname;
    /**
     * Choices handed to AddCDDialog; only Service_getCDList fills it, so it stays empty until that
     * request succeeds.
     */
    ArrayList<SabhaCD> cdlist = new ArrayList<>();
    Spinner spinner_cd = null;
    public static TinyDB tinyDB;
    // Set when the add dialog should open as soon as the CD list has loaded
    private boolean is_call_again = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        conn_error = "" + getText(R.string.error_internet_conn);
        fab = findViewById(R.id.fab_add_cd);
        tinyDB = new TinyDB(this);
        initview();

        // Guests get the empty-state text only; onResume also skips both loads for them, so the
        // list never shows.
        if (tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
            recyclerView.setVisibility(View.GONE);
            lout_retry_report.setVisibility(View.GONE);
            txt_no_data.setVisibility(View.VISIBLE);
        }

        // fillCDList starts an asynchronous reload, so the size check below sees the list from an
        // earlier load. If one is already loaded the dialog opens at once; otherwise is_call_again
        // is set and Service_getCDList opens the dialog itself when its list arrives non-empty.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillCDList();
                if (cdlist.size() > 0) {
                    addSabha();
                    is_call_again = false;
                } else {
                    Log.e("TAG","2");
                    is_call_again = true;
                    fillCDList();
                }
            }
        });
    }

    /**
     * Rechecks the network before opening, so an offline tap gets the connection error instead of
     * a dialog built from the current cdlist.
     */
    private void addSabha() {
        boolean conn = utility.isNetworkConn(ReportActivity.this);
        if (conn) {
            AddCDDialog cd = new AddCDDialog(ReportActivity.this, cdlist, "Report", "" + getText(R.string.add), "" + getText(R.string.add_cd));
            cd.show();
        } else {
            Log.e("TAG","1");
            ErrorDialog error = new ErrorDialog(ReportActivity.this, "" + getText(R.string.error_internet_conn), "");
            error.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any pending request to open the add dialog, so the reloads started here only
        // refresh data.
        is_call_again = false;
        if (!tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
            getConfirmCds(ReportActivity.this);
            fillCDList();
        }
    }

    /**
     * Static so any Activity can host its dialogs; offline it shows the retry layout and hides
     * both the list and the no-data text, without sending a request.
     */
    public static void getConfirmCds(Activity mactivity) {
        boolean internet = utility.isNetworkConn(mactivity);
        if (internet) {
            Service_getConfirmcds get_confirm = new Service_getConfirmcds(mactivity);
            get_confirm.execute();
        } else {
            lout_retry_report.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            txt_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the adapter to the static confirmcdlist once; later loads change that same list and
     * call notifyDataSetChanged. The retry button reruns only the confirmed-CD load, not the CD
     * choices.
     */
    private void initview() {
        lout_retry_report = findViewById(R.id.lout_retry_report);
        btn_retry_report = findViewById(R.id.btn_retry_report);
        recyclerView = findViewById(R.id.recycler_cd_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(ReportActivity.this, RecyclerView.VERTICAL, false));
        madapter = new AdapterConfirmCD(ReportActivity.this, confirmcdlist);
        recyclerView.setAdapter(madapter);
        txt_no_data = findViewById(R.id.txt_no_cd);
        btn_retry_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConfirmCds(ReportActivity.this);
            }
        });
    }

    private void fillCDList() {
        boolean conn = utility.isNetworkConn(ReportActivity.this);
        if (conn) {
            Service_getCDList getlist = new Service_getCDList();
            getlist.execute();
        } else {
            Log.e("TAG","3");
            ErrorDialog error = new ErrorDialog(ReportActivity.this, "" + getText(R.string.error_internet_conn), "");
            error.show();
        }
    }

    /**
     * Static nested task, so it reaches the list, adapter and views through the activity's static
     * fields and uses the passed Activity only for dialogs and strings.
     */
    public static class Service_getConfirmcds extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String strResponse;
        Activity activity;

        public Service_getConfirmcds(Activity activity) {
            this.activity = activity;
            // The non-cancelable progress dialog blocks input from onPreExecute until
            // onPostExecute dismisses it.
            pd = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + activity.getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> hashmap = new HashMap<>();
            // The school ID is read from the static tinyDB as an int and sent as text.
            hashmap.put("school_id", "" + tinyDB.getInt(share.SCHOOL_ID));
            Log.e("Request", "---------->" + hashmap.toString());
            strResponse = Webservice.Send_data(hashmap, share.GET_CONFIRM_CD_LIST);
            Log.e("response Register", "------>" + strResponse);

            // The body is kept in strResponse rather than returned, so onPostExecute ignores its
            // parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pd.dismiss();
            try {
                // Null or empty body: show the retry state and an error, then return before the
                // visibility block below so the retry layout stays visible.
                if (strResponse == null || strResponse.equals("")) {
                    lout_retry_report.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    txt_no_data.setVisibility(View.GONE);
                    ErrorDialog error = new ErrorDialog(activity, "" + conn_error, "");
                    error.show();
                    return;
                } else {
                    JSONObject json_object = new JSONObject(strResponse.toString());
                    String strSuccess = json_object.getString(share.TAG_CODE_SUCCESS);
                    String strMessage = json_object.getString(share.TAG_MESSAGE);

                    // Only the code "200" refills the list; any other code shows the server
                    // message and leaves the old rows in place.
                    if (strSuccess.equals("200")) {
                        Log.i("Response :", "" + json_object.toString());
                        JSONArray jsonArray = json_object.getJSONArray("response");
                        // Cleared just before the refill; if a row lacks a field, getString throws
                        // and the list keeps only the rows added before it.
                        confirmcdlist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String id = jsonObject.getString("school_cd_id");
                            String sabha_cd_id = jsonObject.getString("sabha_cd_id");
                            String title = jsonObject.getString("cd_title");
                            String date = jsonObject.getString("date");
                            String count = jsonObject.getString("count");

                            ConfirmCD confirmCD = new ConfirmCD();
                            confirmCD.setSchool_cd_id(id);
                            confirmCD.setSabha_cd_id(sabha_cd_id);
                            confirmCD.setCd_title(title);
                            confirmCD.setDate(date);
                            confirmCD.setReport_count(count);
                            confirmcdlist.add(confirmCD);
                        }
                        // Reverses server order for display: rows received as A, B, C are shown C,
                        // B, A.
                        Collections.reverse(confirmcdlist);
                        Log.e("CONFIRM__LIST", "" + confirmcdlist);
                    } else {
                        ErrorDialog error = new ErrorDialog(activity, "" + strMessage, "");
                        error.show();
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged; control still reaches the visibility block,
                // which shows whatever confirmcdlist now holds.
                e.printStackTrace();
            }
            // The adapter is notified only when rows exist; an empty result just swaps the list
            // for the no-data text.
            if (confirmcdlist.size() > 0) {
                madapter.notifyDataSetChanged();
                lout_retry_report.setVisibility(View.GONE);
                txt_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                lout_retry_report.setVisibility(View.GONE);
                txt_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inner, not static, because it writes cdlist and is_call_again and calls addSabha on the
     * enclosing activity.
     */
    public class Service_getCDList extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String strResponse;

        public Service_getCDList() {
            pd = new ProgressDialog(ReportActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {

            Log.e("URL", share.GET_CDLIST_URL);
            // Plain GET with no parameters, unlike the confirmed list, which is filtered by
            // school_id.
            strResponse = Webservice.callHttpGet(share.GET_CDLIST_URL);
            Log.e("response", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pd.dismiss();
            try {
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject json_object = new JSONObject(strResponse.toString());
                    String strSuccess = json_object.getString(share.TAG_CODE_SUCCESS);
                    String strMessage = json_object.getString(share.TAG_MESSAGE);

                    if (strSuccess.equals("200")) {
                        Log.i("Response :", "" + json_object.toString());
                        JSONArray jsonArray = json_object.getJSONArray("response");
                        cdlist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // CD ids are read as ints here, unlike the string ids of the confirmed
                            // list; a non-numeric value makes getInt throw into the catch below.
                            int id = jsonObject.getInt("id");
                            String title = jsonObject.getString("cd_title");

                            SabhaCD sabhaCD = new SabhaCD(id, title);
                            cdlist.add(sabhaCD);
                        }
                        Log.e("CD_LIST", "" + cdlist);
                        // Consumes the pending fab request once; an empty list clears it without
                        // opening anything.
                        if (is_call_again) {
                            is_call_again = false;
                            if (cdlist.size() >0) {
                                Log.e("TAG","4");
                                addSabha();
                            }
                        }
                    } else {
                        ErrorDialog error = new ErrorDialog(ReportActivity.this, "" + strMessage, "");
                        error.show();
                    }
                } else if (is_call_again) {
                    // Only the add button waits for this list; it learns why the dialog didn't open.
                    is_call_again = false;
                    new ErrorDialog(ReportActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure shows an error only when the fab is waiting, so loads started by
                // onResume fail silently.
                if (is_call_again) {
                    is_call_again = false;
                    new ErrorDialog(ReportActivity.this, "" + getText(R.string.try_again), "").show();
                }
            }
        }
    }


    /**
     * Any selected menu item, not only Home, is treated as back navigation.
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
}
