/*
 * Lets a user edit the comment on a student report that is already loaded and send it back to the
 * server. onCreate copies ids from the static share holder, so share.sharestudent must hold the
 * selected record before this screen starts. It then fills the views and wires the send button.
 * Tapping send reads the comment and runs Service_UpdateSabha_Detail, which posts the ids, comment
 * and standards array in the background and shows a dialog with the outcome. On success and on
 * Back, the activity writes values into share for other screens to read.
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

import com.lanbevel.Adapter.AdapterUpdateStandard;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.WebService.Webservice;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateStudentDataActivity extends AppCompatActivity {
    private RecyclerView recycler_standard;
    private EditText edt_comment_cd;
    private TextView btn_send_info, txt_cd_info, txt_report_date;
    private AdapterUpdateStandard madapter;
    private static final int RESULT_LOAD_IMAGE = 101;
    private String userChoosenTask = "";
    /**
     * Sent as the standard parameter in its string form; while it holds no elements the server
     * receives [].
     */
    private JSONArray jarray = new JSONArray();
    private String sabha_cd_id, school_cd_id, sabha_id,school_id,cd_name;
    String comment = "", image = "";
    int imgFinalHeight = 0, imgFinalWidth = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student_data);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // These ids are captured once at creation, so later changes to share.sharestudent do not
        // change the request sent from this screen.
        school_cd_id = share.SCHOOL_CD_ID;
        sabha_cd_id = share.sharestudent.getSabha_cd_id();
        sabha_id = share.sharestudent.getId();
        school_id = share.sharestudent.getSchool_id();
        cd_name= share.CD_NAME;
        initviews();
        initviewActions();


    }

    /**
     * Uses the view's window token to pick which window's soft keyboard to hide, with no extra
     * flags.
     */
    public static void hideKeyboardFrom(final Context context, final View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initviewActions() {
        btn_send_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is read at tap time into the field that doInBackground later puts
                // into the request.
                comment = edt_comment_cd.getText().toString();
                if (validate()) {
                    new Service_UpdateSabha_Detail().execute();
                }
            }
        });
    }

    private boolean validate() {
        return true;
    }


    private void initviews() {
        edt_comment_cd = (EditText) findViewById(R.id.edt_up_comment_cd);
        btn_send_info = (TextView) findViewById(R.id.btn_up_info);
        txt_report_date = (TextView) findViewById(R.id.txt_report_date);
        recycler_standard = (RecyclerView) findViewById(R.id.recycler_up_standard);
        // A vertical list with nested scrolling turned off, so it does not scroll on its own
        // inside a scrolling parent.
        recycler_standard.setLayoutManager(new LinearLayoutManager(UpdateStudentDataActivity.this, LinearLayoutManager.VERTICAL, false));
        recycler_standard.setNestedScrollingEnabled(false);
        madapter = new AdapterUpdateStandard(UpdateStudentDataActivity.this);
        recycler_standard.setAdapter(madapter);
        // The "" prefix turns a null comment or date into the text null instead of throwing.
        edt_comment_cd.setText("" + share.sharestudent.getComment());
        txt_report_date.setText("" + share.sharestudent.getDate());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class Service_UpdateSabha_Detail extends AsyncTask<String, String, String> {
        String strResponse;
        /**
         * The dialog belongs to this task instance, and an AsyncTask runs only once, so each tap
         * creates a new task.
         */
        ProgressDialog pd = new ProgressDialog(UpdateStudentDataActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... str) {
            HashMap<String, String> param = new HashMap<>();
            param.put("sabha_id",sabha_id);
            param.put("sabha_cd_id", sabha_cd_id);
            param.put("school_id", school_id);
            param.put("comment", comment);
            param.put("standard", "" + jarray);
            Log.e("Request", "---------->" + param.toString());
            // onPostExecute reads strResponse rather than its parameter, so returning null here is
            // enough.
            strResponse = Webservice.Send_message(param, share.UPDATE_STUDENTDATA_URL, "image", image.toString());
            Log.e("RESPONSE UPDATED INFO", "------>" + strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                // A null or empty body is treated as a connection failure. The progress dialog is
                // dismissed in both branches before any other dialog opens, so a parse error
                // caught below finds it already closed.
                if (strResponse != null && !strResponse.equals("")) {
                    pd.dismiss();
                    JSONObject jobj = new JSONObject(strResponse);
                    // getString throws if either key is missing. The catch below asks the user to
                    // try again.
                    String code = jobj.getString(share.TAG_CODE_SUCCESS);
                    String message = jobj.getString(share.TAG_MESSAGE);

                    // Only the exact string "200" counts as success. On success, the CD name and
                    // sabha CD id are written into share and the dialog gets the tag
                    // UpdateStudentDataActivity. On failure, the server's message is shown with an
                    // empty tag.
                    if (code.equals("200")) {
                        Log.i("Response :", "-------->" + jobj.toString());
                        share.CD_TITLE = cd_name;
                        share.SABHA_CD_ID=sabha_cd_id;
                        new ErrorDialog(UpdateStudentDataActivity.this, "" + getText(R.string.msg_update_report), "UpdateStudentDataActivity").show();
                    } else {
                        new ErrorDialog(UpdateStudentDataActivity.this, "" + message, "").show();
                    }
                } else {
                    pd.dismiss();
                    new ErrorDialog(UpdateStudentDataActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(UpdateStudentDataActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so the screen underneath can tell the user came back from here;
        // AdapterConfirmCD resets it to false when it opens a CD detail.
        share.IS_BACK_CDDETAIL = true;
        super.onBackPressed();
        finish();
    }
}
