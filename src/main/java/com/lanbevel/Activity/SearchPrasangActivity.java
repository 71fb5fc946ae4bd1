/*
 * Searches entries by school name as the user types and lists the results. Each non-empty edit,
 * and each resume with text present, sets school_name and starts Service_searchPrasang, which
 * posts it and refills the static searchprasanglist shown by AdapterSearchPrasang. Clearing the
 * field empties the list locally without a request. Leaving through back clears the shared list
 * and sets share.IS_BACK.
 */
package com.lanbevel.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Adapter.AdapterSearchPrasang;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPrasangActivity extends AppCompatActivity {

    private ImageView iv_back, iv_search;
    private EditText edt_search;
    /**
     * Static, so results outlive the activity until an empty query or onBackPressed clears them;
     * the adapter holds this same list.
     */
    public static ArrayList<CinfirmPrasang> searchprasanglist = new ArrayList<>();
    AdapterSearchPrasang searchadapter;
    RecyclerView rcy_search_prasang;
    /**
     * Last query text; the background task reads it when it runs, not when the task is created.
     */
    String school_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_prasang);
        setToolBar();
        initViews();
    }

    private void initViews() {
        rcy_search_prasang = findViewById(R.id.rcy_search_prasang);
        rcy_search_prasang.setLayoutManager(new LinearLayoutManager(SearchPrasangActivity.this, RecyclerView.VERTICAL, false));
        searchadapter = new AdapterSearchPrasang(SearchPrasangActivity.this, searchprasanglist, true);
        rcy_search_prasang.setAdapter(searchadapter);
    }

    private void setToolBar() {
        iv_back = findViewById(R.id.iv_back);
        iv_search = findViewById(R.id.iv_search);
        edt_search = findViewById(R.id.edt_search);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both this and afterTextChanged clear on empty text; the search itself starts
                // only from afterTextChanged.
                if (edt_search.getText().toString().equals("")) {
                    searchprasanglist.clear();
                    searchadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edt_search.getText().toString().equals("")) {
                    searchprasanglist.clear();
                    searchadapter.notifyDataSetChanged();
                } else {
                    school_name = edt_search.getText().toString();
                    searchPrasangs(SearchPrasangActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "resume");
        // Reruns the query for any text left in the field, so results are refreshed on each return
        // to this screen.
        if (edt_search.getText().toString().equals("")) {
            searchprasanglist.clear();
            searchadapter.notifyDataSetChanged();
        } else {
            school_name = edt_search.getText().toString();
            searchPrasangs(SearchPrasangActivity.this);
        }
    }

    /**
     * Offline hides the list and shows an error; online with an empty school_name it does nothing.
     */
    public void searchPrasangs(Activity mactivity) {
        boolean conn = utility.isNetworkConn(mactivity);
        if (conn) {
            Log.e("TAG", "Search---->>>" + school_name);
            if (!school_name.equals("")) {
                Service_searchPrasang hit_service = new Service_searchPrasang(mactivity);
                hit_service.execute();
            }
        } else {
            rcy_search_prasang.setVisibility(View.GONE);
            ErrorDialog error = new ErrorDialog(SearchPrasangActivity.this, "Please check your internet connection", "");
            error.show();
        }
    }

    /**
     * Runs without a progress dialog, so typing is not blocked while a request runs.
     */
    public class Service_searchPrasang extends AsyncTask<String, String, String> {
        String strResponse;
        Activity activity;

        public Service_searchPrasang(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // school_name is read here on the background thread, so an edit made before this step
            // runs sends the newer text.
            hashMap.put("school_name", school_name);
            strResponse = Webservice.Send_data(hashMap, share.SEARCH_PRASANG_URL);
            Log.e("response Register", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // A null or empty body is treated as no connection.
                if (strResponse == null || strResponse.equals("")) {
                    rcy_search_prasang.setVisibility(View.GONE);
                    ErrorDialog error = new ErrorDialog(activity, "Please check your internet connection", "");
                    error.show();
                } else {
                    JSONObject json_object = new JSONObject(strResponse.toString());
                    String strSuccess = json_object.getString(share.TAG_CODE_SUCCESS);
                    String strMessage = json_object.getString(share.TAG_MESSAGE);

                    if (strSuccess.equals("200")) {
                        Log.i("Response :", "" + json_object.toString());
                        JSONArray jsonArray = json_object.getJSONArray("response");
                        searchprasanglist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String scl_id = jsonObject.getString("id");
                            String image = jsonObject.getString("image");
                            Log.e("Image", "" + image);
                            String scl_name = jsonObject.getString("school_name");
                            String title = jsonObject.getString("title");
                            String description = jsonObject.getString("description");
                            String footer = jsonObject.getString("footer");

                            CinfirmPrasang prasang = new CinfirmPrasang();
                            prasang.setSchool_id(scl_id);
                            prasang.setImage(image);
                            prasang.setTitle(title);
                            prasang.setSchool_name(scl_name);
                            prasang.setDesc(description);
                            prasang.setFooter(footer);

                            searchprasanglist.add(prasang);
                        }
                        Log.e("CONFIRM__LIST", "" + searchprasanglist);
                        // An empty result hides the list without notifying the adapter.
                        if (searchprasanglist.size() > 0) {
                            searchadapter.notifyDataSetChanged();
                            rcy_search_prasang.setVisibility(View.VISIBLE);
                        } else {
                            rcy_search_prasang.setVisibility(View.GONE);
                        }
                        // If the field was emptied while the request ran, the results are dropped
                        // so an empty query shows no rows.
                        if (edt_search.getText().toString().equals("")) {
                            searchprasanglist.clear();
                            searchadapter.notifyDataSetChanged();
                        }
                    } else {
                        ErrorDialog error = new ErrorDialog(activity, "" + strMessage, "");
                        error.show();
                    }
                }
            } catch (Exception e) {
                // A malformed response hides the list and shows a retry message.
                e.printStackTrace();
                rcy_search_prasang.setVisibility(View.GONE);
                new ErrorDialog(activity, "" + getText(R.string.try_again), "").show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static list on leaving, so a later visit starts without old results.
        share.IS_BACK=true;
        searchprasanglist.clear();
        searchadapter.notifyDataSetChanged();
        finish();
    }
}
