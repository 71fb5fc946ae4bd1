/*
 * Shows a paged list of prasang entries fetched from GET_PRASANG_URL, page by page, into one
 * growing list. State lives in static fields (the list, adapter, views and the counters page_no,
 * load_data and tot_data) so the static Service_getPrasang task and other screens can reach it;
 * PrasangDetailAddActivity's pager is refreshed from here when share.call_from_pager is set.
 * onResume and the retry button reset the counters and reload from page 1, while View more fetches
 * the next page and appends it. Guest sessions are refused the add screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Adapter.AdapterConfirmPrasang;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrasangActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Static so the task can notify it; it wraps confirmprasanglist itself, so appended items show
     * after notifyDataSetChanged.
     */
    public static AdapterConfirmPrasang madapter;
    public static TextView txt_no_prasang, tv_result_page;
    public static Button btn_view_more, btn_retry_prasang;
    private ImageView iv_search_prasang;
    public static LinearLayout lout_data, lout_retry_prasang;
    /**
     * Accumulates every loaded page; cleared only on a reset, and shared with the adapter.
     */
    public static ArrayList<CinfirmPrasang> confirmprasanglist = new ArrayList<>();
    /**
     * Last page requested; it is incremented before each fetch, so 0 means none loaded and the
     * first call asks for page 1.
     */
    public static int page_no = 0;
    /**
     * Items appended since the last reset, compared against tot_data to decide whether View more
     * stays visible.
     */
    public static int load_data = 0;
    /**
     * Total rows from the total_row field of the latest reply.
     */
    public static int tot_data = 0;
    public static TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prasang);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("");
        TextView fab_add_prasang = findViewById(R.id.fab_add_prasang);
        tinyDB = new TinyDB(this);
        initview();

        fab_add_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests, marked by LOGIN_TYPE GUEST at sign-in, get a permission dialog instead
                // of the detail screen.
                if (!tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
                    Intent mIntent = new Intent(PrasangActivity.this, PrasangDetailActivity.class);
                    PrasangActivity.this.startActivity(mIntent);
                    PrasangActivity.this.finish();
                } else {
                    new ErrorDialog(PrasangActivity.this, "" + getText(R.string.permission_guest_user), "").show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item, the up arrow included, is handled as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Restores the home toolbar title to the stored school name on the way back.
        HomeActivity.txt_title.setText("" + share.schoolname);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When share.IS_BACK is false, the counters and list are reset and page 1 is refetched;
        // when true the list and counters are kept as they were.
        if (!share.IS_BACK) {
            load_data = 0;
            page_no = 0;
            confirmprasanglist.clear();
            share.call_from_pager = false;
            getPrasangs(PrasangActivity.this);
        }
        // A cropped image left in share is discarded on return to this list.
        if (share.CROPPED_IMAGE != null) {
            share.CROPPED_IMAGE = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starts one page fetch when online; offline it hides the list and empty message and shows
     * only the retry layout, leaving page_no unchanged.
     */
    public static void getPrasangs(Activity activity) {
        if (utility.isNetworkConn(activity)) {
            new Service_getPrasang(activity).execute();
        } else {
            txt_no_prasang.setVisibility(View.GONE);
            lout_data.setVisibility(View.GONE);
            lout_retry_prasang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it holds no implicit reference to a PrasangActivity instance; results go into the
     * activity's static fields and views.
     */
    public static class Service_getPrasang extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        Activity activity;
        String strResponse;

        public Service_getPrasang(Activity activity) {
            this.activity = activity;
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
        protected String doInBackground(String... strings) {

            // page_no is bumped on the background thread before the URL is built: after a reset 0
            // becomes 1 and the URL ends in "/1". The counter is not rolled back when a request
            // fails.
            page_no = page_no + 1;
            String url = share.GET_PRASANG_URL + "/" + page_no;
            strResponse = Webservice.GET(url);
            Log.e("response Register", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // A null or empty reply and any exception both hide the data and show the retry
                // layout; a non-200 code only shows the server's message and leaves the views as
                // they were.
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject jsonObject = new JSONObject(strResponse.toString());
                    String success_code = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String message = jsonObject.getString(share.TAG_MESSAGE);
                    // total_row is read before the success check, so a reply without it throws
                    // into the catch whatever its code.
                    tot_data = jsonObject.getInt("total_row");
                    if (success_code.equals("200")) {
                        Log.i("Response :", "" + jsonObject.toString());
                        JSONArray jsonResponse = jsonObject.getJSONArray("response");
                        for (int i = 0; i < jsonResponse.length(); i++) {
                            JSONObject jsonObject1 = jsonResponse.getJSONObject(i);
                            String school_id = jsonObject1.getString("id");
                            String image = jsonObject1.getString("image");
                            Log.e("Image", "" + image);
                            String school_name = jsonObject1.getString("school_name");
                            // Ends up holding the school name of the last entry in the page.
                            share.SCHOOL_NAME_CURRENT = school_name;
                            String title = jsonObject1.getString("title");
                            String desc = jsonObject1.getString("description");
                            String footer = jsonObject1.getString("footer");
                            String coordinater = jsonObject1.getString("school_co_ordinator");

                            CinfirmPrasang cinfirmPrasang = new CinfirmPrasang();
                            cinfirmPrasang.setSchool_id(school_id);
                            cinfirmPrasang.setImage(image);
                            cinfirmPrasang.setTitle(title);
                            cinfirmPrasang.setSchool_name(school_name);
                            cinfirmPrasang.setDesc(desc);
                            cinfirmPrasang.setFooter(footer);
                            cinfirmPrasang.setCo_ordinator(coordinater);

                            confirmprasanglist.add(cinfirmPrasang);
                            load_data = load_data + 1;
                        }
                        Log.e("CONFIRM__LIST", "" + confirmprasanglist);
                        Log.e("SCHOOL_NAME", "->" + share.SCHOOL_NAME_CURRENT);
                        if (confirmprasanglist.size() > 0) {
                            madapter.notifyDataSetChanged();
                            lout_retry_prasang.setVisibility(View.GONE);
                            txt_no_prasang.setVisibility(View.GONE);
                            lout_data.setVisibility(View.VISIBLE);
                            btn_view_more.setVisibility(View.VISIBLE);
                            // The range always starts at 1 because pages are appended to one list.
                            // With pages of 10 and total_row 25, two pages give "Showing 1-20/25"
                            // and load_data 20 keeps View more visible; a third page of 5 brings
                            // load_data to 25 and hides it.
                            tv_result_page.setText("Showing 1-" + confirmprasanglist.size() + "/" + tot_data);
                            if (load_data < tot_data) {
                                Log.e("TAG", "IF :" + load_data);
                                btn_view_more.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("TAG", "ELSE :" + load_data);
                                btn_view_more.setVisibility(View.GONE);
                            }
                            // When the fetch came from the detail pager, that pager's adapter is
                            // refreshed and moved back to share.Current_pager_item.
                            if (share.call_from_pager) {
                                PrasangDetailAddActivity.customPagerAdapter.notifyDataSetChanged();
                                PrasangDetailAddActivity.viewpager_prasang.setCurrentItem(share.Current_pager_item);
                            }
                        } else {
                            // An empty accumulated list shows both the retry layout and the
                            // no-prasang text.
                            lout_data.setVisibility(View.GONE);
                            lout_retry_prasang.setVisibility(View.VISIBLE);
                            txt_no_prasang.setVisibility(View.VISIBLE);
                        }
                    } else {
                        new ErrorDialog(activity, "" + message, "").show();
                    }
                } else {
                    txt_no_prasang.setVisibility(View.GONE);
                    lout_data.setVisibility(View.GONE);
                    lout_retry_prasang.setVisibility(View.VISIBLE);
                    new ErrorDialog(activity, "Please check your internet connection", "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                txt_no_prasang.setVisibility(View.GONE);
                lout_data.setVisibility(View.GONE);
                lout_retry_prasang.setVisibility(View.VISIBLE);
                new ErrorDialog(activity, "" + activity.getText(R.string.try_again), "").show();
            }
        }
    }


    private void initview() {
        txt_no_prasang = findViewById(R.id.txt_no_prasang);
        btn_view_more = findViewById(R.id.btn_view_more);
        tv_result_page = findViewById(R.id.tv_result_page);
        btn_retry_prasang = findViewById(R.id.btn_retry_prasang);
        lout_retry_prasang = findViewById(R.id.lout_retry_prasang);
        lout_data = findViewById(R.id.lout_data);
        recyclerView = findViewById(R.id.recycler_prasang_data);
        iv_search_prasang = findViewById(R.id.iv_search_prasang);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        madapter = new AdapterConfirmPrasang(PrasangActivity.this, confirmprasanglist, false);
        recyclerView.setAdapter(madapter);
        load_data = 0;

        btn_retry_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebuilds from the start: page_no 0 is bumped to 1 by the task, and the
                // cleared list is refilled.
                page_no = 0;
                load_data = 0;
                confirmprasanglist.clear();
                share.call_from_pager = false;
                getPrasangs(PrasangActivity.this);
            }
        });

        btn_view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View more keeps page_no and the list, so the task asks for the next page and
                // appends to what is shown.
                share.call_from_pager = false;
                getPrasangs(PrasangActivity.this);
            }
        });

        iv_search_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(PrasangActivity.this, SearchPrasangActivity.class);
                PrasangActivity.this.startActivity(mIntent);
            }
        });

    }
}
