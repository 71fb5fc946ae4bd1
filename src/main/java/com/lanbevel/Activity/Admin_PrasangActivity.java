/*
 * Lists every prasang the server returns for the stored mandir_id and is_type values, for admin
 * viewing. initViews binds the list and builds one AdapterPrasangAdmin over the static
 * prasanglist, initViewAction makes the retry button call getPrasangData again, and getPrasangData
 * loads straight away. Service_getPrasang sends the request on a worker thread, then on the main
 * thread clears and refills prasanglist from the "response" array, reverses it and tells the same
 * adapter to redraw. Unlike the complaint screen, the adapter is never replaced, so every update
 * goes through editing prasanglist. Each outcome leaves exactly one of the list, the no-prasang
 * text and the retry layout visible, except a non-"200" code, which only shows the server's
 * message.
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

import com.lanbevel.Adapter.AdapterPrasangAdmin;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.CinfirmPrasang;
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

/*
*
* Admin Prasang Activity*/
public class Admin_PrasangActivity extends AppCompatActivity {
    private RecyclerView recycler_prasang_all;
    /**
     * Static, so the list outlives the activity between loads; it is cleared at the start of each
     * successful parse.
     */
    public static ArrayList<CinfirmPrasang> prasanglist = new ArrayList<>();
    public static AdapterPrasangAdmin madapter;
    private TextView txt_no_prasang_all;
    private LinearLayout lout_retry_prasang_all;
    private Button btn_retry_prasang_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__prasang);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Order matters: the views and adapter must exist before initViewAction sets the listener
        // and getPrasangData changes their visibility.
        initViews();
        initViewAction();
        getPrasangData();

    }

    /*
    *
    * Getting Prasang Data*/
    private void getPrasangData() {
        // With no connection no request is made, and the retry layout replaces both the list and
        // the empty text.
        if (utility.isNetworkConn(Admin_PrasangActivity.this)){
            new Service_getPrasang(Admin_PrasangActivity.this).execute();
        }else {
            txt_no_prasang_all.setVisibility(View.GONE);
            recycler_prasang_all.setVisibility(View.GONE);
            lout_retry_prasang_all.setVisibility(View.VISIBLE);
        }
    }

    /*
    *the purpose of this is that it will trigger event on views*/
    private void initViewAction() {
        btn_retry_prasang_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPrasangData();
            }
        });
    }

    /*
    * initializing views*/
    private void initViews() {
        recycler_prasang_all= (RecyclerView) findViewById(R.id.recycler_prasang_all);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recycler_prasang_all.setLayoutManager(mLayoutManager);
        // Built once over prasanglist; later loads change that list in place and call
        // notifyDataSetChanged, so the refresh relies on this same list object being edited rather
        // than a new one being assigned.
        madapter = new AdapterPrasangAdmin(Admin_PrasangActivity.this,prasanglist);
        recycler_prasang_all.setAdapter(madapter);

        txt_no_prasang_all = (TextView) findViewById(R.id.txt_no_prasang_all);
        lout_retry_prasang_all = (LinearLayout) findViewById(R.id.lout_retry_prasang_all);
        btn_retry_prasang_all = (Button) findViewById(R.id.btn_retry_prasang_all);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow goes back; other items fall through to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the admin prasang list: progress dialog first, request on a worker thread, then
     * parsing in onPostExecute from strResponse, since doInBackground returns null.
     */
    public class Service_getPrasang extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        Activity activity;
        String strResponse;


        public Service_getPrasang(Activity activity) {
            super();
            this.activity = activity;
            this.pd = new ProgressDialog(activity);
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
            TinyDB tinyDB;
            // Sends the same two stored session values as the complaint screen, read from TinyDB
            // when the request runs.
            tinyDB = new TinyDB(Admin_PrasangActivity.this);
            HashMap hmData = new HashMap();

            hmData.put("mandir_id", ""+tinyDB.getString(share.MANDIR_ID));
            hmData.put("is_type", ""+tinyDB.getString(share.IS_TYPE));

            Log.e("Request", "---------->" + hmData.toString());
            strResponse = Webservice.Send_data(hmData, share.GET_ALL_PRASANG_ADMIN);
            Log.e("response Register", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismissed before parsing so every branch below, the catch included, clears the
            // spinner.
            pd.dismiss();
            try {

                if (strResponse != null && !strResponse.equals("")) {

                    JSONObject jsonObject = new JSONObject(strResponse.toString());

                    String code = jsonObject.getString(share.TAG_CODE_SUCCESS);

                    String message = jsonObject.getString(share.TAG_MESSAGE);
                    if (code.equals("200")) {
                        Log.i("Response :", "" + jsonObject.toString());

                        //getting jsonArray from Response
                        JSONArray jsonArray = jsonObject.getJSONArray("response");


                        // Clearing before the loop keeps retries from duplicating entries, and the
                        // same list object is kept because the adapter was built on it.
                        prasanglist.clear();


                        for(int i=0; i<jsonArray.length(); i++) {

                            // Each entry must hold all six keys; getString throws JSONException on
                            // a missing one, and the catch then shows retry with whatever entries
                            // were already added.
                            JSONObject jo = jsonArray.getJSONObject(i);

                            //getting id, image, school_name, title, description, is_approved
                            String id = jo.getString("id");
                            String image = jo.getString("image");
                            Log.e("Image",""+image);
                            String school_name = jo.getString("school_name");
                            String title = jo.getString("title");
                            String description = jo.getString("description");
                            String is_approved = jo.getString("is_approved");

                            CinfirmPrasang prasang = new CinfirmPrasang();
                            prasang.setPrasang_id(id);
                            prasang.setImage(image);
                            prasang.setTitle(title);
                            prasang.setSchool_name(school_name);
                            prasang.setDesc(description);
                            prasang.setApprove(is_approved);
                            prasanglist.add(prasang);

                        }

                        Log.e("CONFIRM__LIST", ""+prasanglist);
                        Log.e("SCHOOL_NAME","->"+share.SCHOOL_NAME_CURRENT);



                        // Reversal flips the server's order, for example [A, B, C] becomes [C, B,
                        // A], before the adapter redraws.
                        if(prasanglist.size() > 0) {
                            //set request data in adapter
                            Collections.reverse(prasanglist);
                            madapter.notifyDataSetChanged();
                            lout_retry_prasang_all.setVisibility(View.GONE);
                            txt_no_prasang_all.setVisibility(View.GONE);
                            recycler_prasang_all.setVisibility(View.VISIBLE);
                        }else {
                            recycler_prasang_all.setVisibility(View.GONE);
                            lout_retry_prasang_all.setVisibility(View.GONE);
                            txt_no_prasang_all.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-"200" code shows the server's message and leaves visibility as it
                        // was.
                        ErrorDialog dialog = new ErrorDialog(activity, "" + message, "");
                        dialog.show();
                    }

                } else {
                    // Unlike the complaint screen, a null or empty reply also swaps in the retry
                    // layout before the dialog, so the user can try again.
                    txt_no_prasang_all.setVisibility(View.GONE);
                    recycler_prasang_all.setVisibility(View.GONE);
                    lout_retry_prasang_all.setVisibility(View.VISIBLE);

                    ErrorDialog dialog = new ErrorDialog(activity, "" + getText(R.string.error_internet_conn), "");
                    dialog.show();
                }


            } catch (Exception e) {
                e.printStackTrace();
                // By now the list may be cleared or partly refilled, so the adapter is told to
                // redraw it before the retry layout hides it.
                madapter.notifyDataSetChanged();
                txt_no_prasang_all.setVisibility(View.GONE);
                recycler_prasang_all.setVisibility(View.GONE);
                lout_retry_prasang_all.setVisibility(View.VISIBLE);
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }
        }
    }
}
