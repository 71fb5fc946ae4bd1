/*
 * Records student counts per standard, plus a comment, for a sabha entry identified by Intent
 * extras, and uploads them together with an image value. onCreate builds the views, wires the send
 * button and reads school_cd_id, cd_title and sabha_cd_id. A send click checks the network,
 * requires at least one row in the static AdapterStandards.studentlist, turns each row into a JSON
 * object in jarray and starts Service_AddSabha_Detail. That task posts the shared hashMap through
 * Webservice.Send_message. On code 200 it clears the static image and stores the title and id in
 * share before showing the success dialog.
 */
package com.lanbevel.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Adapter.AdapterStandards;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStudentSabhaCdDataActivity extends AppCompatActivity {

    String comment ="";

    private String sabha_cd_id, school_cd_id, cd_name;
    private TextView txt_cd_info, btn_send_info;
    HashMap hashMap = new HashMap();
    private EditText edt_comment_cd;
    private RecyclerView recycler_standard;
    private JSONArray jarray;
    private AdapterStandards madapter;
    /**
     * Static handle set in onCreate so that code outside this class can reach the running
     * instance.
     */
    public static AddStudentSabhaCdDataActivity add_data_act ;
    /**
     * Static, so its value outlives this instance; the upload sends it under the name image, and a
     * successful reply resets it to empty.
     */
    public static String image = "";
    private String userChoosenTask = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_cd_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        add_data_act = this;
        initviews();
        initviewActions();

        try {
            // Extras are read after the views exist so that cd_title can be shown at once; a
            // missing extra gives null rather than an exception.
            school_cd_id = getIntent().getStringExtra("school_cd_id");
            cd_name = getIntent().getStringExtra("cd_title");
            sabha_cd_id = getIntent().getStringExtra("sabha_cd_id");
            txt_cd_info.setText("" + cd_name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard attached to the window of the given view; because it is static, the
     * caller must pass a Context.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void initviewActions() {

        btn_send_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = edt_comment_cd.getText().toString();
                // The network is checked before validate here, so with no connection the
                // empty-list message never appears and the shared map is cleared.
                if (utility.isNetworkConn(AddStudentSabhaCdDataActivity.this)) {
                    if (validate()) {
                        Log.i("TAG", "" + AdapterStandards.studentlist.toString());
                        jarray = new JSONArray();
                        Log.i("TAG", "" + String.valueOf(jarray));

                        // Each studentlist row becomes one object holding std_id, std, student and
                        // total_student as strings, so two selected standards give a two-element
                        // array. If a put fails, that row's object is dropped and the other rows
                        // are still added.
                        for (int i = 0; i < AdapterStandards.studentlist.size(); i++) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("std_id", "" + AdapterStandards.studentlist.get(i).getStd_id());
                                jsonObject.put("std", "" + AdapterStandards.studentlist.get(i).getStd());
                                jsonObject.put("student", "" + AdapterStandards.studentlist.get(i).getStudent());
                                jsonObject.put("total_student", "" + AdapterStandards.studentlist.get(i).getTotal_student());

                                jarray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        new Service_AddSabha_Detail().execute();
                    }
                } else {
                    new ErrorDialog(AddStudentSabhaCdDataActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                    hashMap.clear();
                }
            }
        });
    }

    /**
     * Only the standards list is checked, so an empty comment is accepted.
     */
    private boolean validate() {
        if (AdapterStandards.studentlist.size() < 1) {
            new ErrorDialog(this, "" + getText(R.string.error_not_sel_standard), "").show();
            return false;
        }
        return true;
    }

    private void initviews() {

        txt_cd_info = findViewById(R.id.txt_add_cd_info);
        edt_comment_cd = findViewById(R.id.edt_comment_cd);
        btn_send_info = findViewById(R.id.btn_send_info_sabha);

        //recycler view
        recycler_standard = findViewById(R.id.recycler_standard);
        recycler_standard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        madapter = new AdapterStandards(this);
        recycler_standard.setAdapter(madapter);
        // Nested scrolling is off, so the list moves with its scrolling parent instead of
        // scrolling on its own.
        recycler_standard.setNestedScrollingEnabled(false);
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

    }

    @Override
    public void onBackPressed() {
        // Sets the shared IS_BACK_CDDETAIL flag to true every time this screen is left through
        // back.
        share.IS_BACK_CDDETAIL = true;
        super.onBackPressed();
    }

    public class Service_AddSabha_Detail extends AsyncTask<String, String, String> {
        String strResponse;
        /**
         * Created with the task, so each execute gets its own dialog; setCancelable(false) keeps
         * the user from dismissing it before the reply arrives.
         */
        ProgressDialog pd = new ProgressDialog(AddStudentSabhaCdDataActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Puts both ids, school_id, the comment and the jarray text (under standard) into the
            // shared hashMap, then posts it with the image value; the reply travels through
            // strResponse, not through the return value.
            TinyDB tinyDB = new TinyDB(AddStudentSabhaCdDataActivity.this);
            hashMap.put("school_cd_id", school_cd_id);
            hashMap.put("sabha_cd_id", sabha_cd_id);
            hashMap.put("school_id", "" + tinyDB.getInt(share.SCHOOL_ID));
            hashMap.put("comment", comment);
            hashMap.put("standard", "" + String.valueOf(jarray));
            Log.e("Request", "---------->" + hashMap.toString());
            strResponse = Webservice.Send_message(hashMap, share.ADDSTUDENTDATA_URL, "image", image.toString());
            Log.e("response student data", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A null or empty reply only closes the progress dialog and shows no message.
                if (strResponse == null || strResponse.equals("")) {
                    pd.dismiss();
                } else {
                    pd.dismiss();
                    Log.e("IF", "If");

                    JSONObject object = new JSONObject(strResponse);
                    String code = object.getString(share.TAG_CODE_SUCCESS);
                    String message = object.getString(share.TAG_MESSAGE);

                    // On success the title and sabha id are kept in share and IS_BACK_REPORT is
                    // reset before the success dialog, whose third argument names this activity.
                    if (code.equals("200")) {

                        image = "";

                        Log.i("Response :", "-------->" + object.toString());
                        share.CD_TITLE = cd_name;
                        share.SABHA_CD_ID = sabha_cd_id;
                        share.IS_BACK_REPORT = false;
                        new ErrorDialog(AddStudentSabhaCdDataActivity.this, "" + getText(R.string.msg_add_sabha_detail), "AddStudentSabhaCdDataActivity").show();
                    } else {
                        new ErrorDialog(AddStudentSabhaCdDataActivity.this, "" + message, "").show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(AddStudentSabhaCdDataActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }

}
