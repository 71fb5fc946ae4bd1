/*
 * Shows one prasang record, held in the static share.shareprasang, to an admin, who can approve
 * it, reject it, or edit its title and description. onCreate calls setupActionbar, initviews,
 * initviewAction and filviews in that order, because filviews fills the views and image options
 * that initviews sets up. The click handlers copy the record id and the chosen values into
 * activity fields and then start an AsyncTask that posts them to the web service. On a "200" code
 * the task updates this screen and also Admin_PrasangActivity's static prasanglist entry at index
 * pos, then refreshes that row through madapter.
 */
package com.lanbevel.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class Admin_PrasangDetailActivity extends AppCompatActivity {

    /**
     * The status buttons show the outcome of a review; btn_approve and btn_reject start one.
     */
    private TextView btn_approve,btn_reject,btn_status_approve,btn_status_reject,btn_admin_edit_prasang,btn_admin_save_prasang;
    LinearLayout lout_up_prasang,lout_approve_prasang;
    ImageView img_detail_prasang;
    private TextView txt_prasang_title,txt_desc_detail;
    DisplayImageOptions options;
    /**
     * Index of this record in Admin_PrasangActivity.prasanglist, parsed from the "position" extra;
     * it stays 0 when the extra is missing or not a number.
     */
    int pos;
    /**
     * Set by the click handlers just before Service_Approve_Prasang starts. They are read on its
     * background thread and again in onPostExecute.
     */
    String prasang_id,is_approve;

     private TextView title_school_name;

    //Edittext
    private EditText edt_title_prasang,edt_desc_prasang;

    /**
     * Copied from the edit fields when Save is pressed. validate and Service_Prasang_Edit read
     * these fields rather than the views, and a successful edit writes them back into the views.
     */
    String title="",description="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__prasang_detail);

        // The order matters: filviews needs the views and options from initviews, and the
        // listeners must exist before any click.
        setupActionbar();
        initviews();
        initviewAction();
        filviews();
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_admin_prasang_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title_school_name = (TextView) findViewById(R.id.title_school_name);
        // String concatenation turns a null school name into the text "null" instead of throwing.
        title_school_name.setText(""+share.shareprasang.getSchool_name());
    }

    private void filviews() {
        ImageLoader.getInstance().displayImage(share.shareprasang.getImage(), img_detail_prasang,options);
        txt_prasang_title.setText(""+share.shareprasang.getTitle());
        txt_desc_detail.setText(""+share.shareprasang.getDesc());

        // The approve value picks the layout: "0" shows the approve and reject actions, "1" shows
        // the approved status, and "2" shows the rejected status. Any other value leaves the
        // layout defaults.
        if (share.shareprasang.getApprove().toString().equals("0")){
            btn_approve.setVisibility(View.VISIBLE);
            btn_reject.setVisibility(View.VISIBLE);
            btn_status_approve.setVisibility(View.GONE);
            btn_status_reject.setVisibility(View.GONE);
        }
        else if (share.shareprasang.getApprove().toString().equals("1")){
            btn_approve.setVisibility(View.GONE);
            btn_reject.setVisibility(View.GONE);
            btn_status_approve.setVisibility(View.VISIBLE);
            btn_status_reject.setVisibility(View.GONE);
        }
        else if (share.shareprasang.getApprove().toString().equals("2")){
            btn_approve.setVisibility(View.GONE);
            btn_reject.setVisibility(View.GONE);
            btn_status_approve.setVisibility(View.GONE);
            btn_status_reject.setVisibility(View.VISIBLE);
            // Only the rejected state hides the edit button here, so a rejected record cannot be
            // edited from this screen.
            btn_admin_edit_prasang.setVisibility(View.GONE);
        }

        edt_title_prasang.setText(""+share.shareprasang.getTitle());
        edt_desc_prasang.setText(""+share.shareprasang.getDesc());

        // Puts the cursor after the prefilled text; for a title "Abc" the selection becomes 3, so
        // typing continues at the end.
        if (!edt_title_prasang.getText().toString().equals("")){
            int pos = edt_title_prasang.getText().length();
            edt_title_prasang.setSelection(pos);
        }

        if (!edt_desc_prasang.getText().toString().equals("")){
            int pos = edt_desc_prasang.getText().length();
            edt_desc_prasang.setSelection(pos);
        }

        // When the stored IS_TYPE is "1", both action layouts are hidden, so this screen only
        // displays the record.
        if (new TinyDB(this).getString(share.IS_TYPE).equals("1")){
            lout_up_prasang.setVisibility(View.GONE);
            lout_approve_prasang.setVisibility(View.GONE);
        }

    }

    private void initviews() {
        // img_def is shown while loading, on failure and for an empty URI. Images are cached in
        // memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        lout_up_prasang = (LinearLayout)findViewById(R.id.lout_up_prasang);
        lout_approve_prasang = (LinearLayout)findViewById(R.id.lout_approve_prasang);

        img_detail_prasang = (ImageView) findViewById(R.id.img_detail_prasang);

        txt_prasang_title = (TextView) findViewById(R.id.txt_prasang_title);
        txt_desc_detail = (TextView) findViewById(R.id.txt_desc_detail);

        btn_approve = (TextView) findViewById(R.id.btn_approve);
        btn_reject = (TextView) findViewById(R.id.btn_reject);
        btn_status_approve = (TextView) findViewById(R.id.btn_status_approve);
        btn_status_reject = (TextView) findViewById(R.id.btn_status_reject);
        btn_admin_edit_prasang = (TextView) findViewById(R.id.btn_admin_edit_prasang);
        btn_admin_save_prasang = (TextView)findViewById(R.id.btn_admin_save_prasang);


        edt_title_prasang = (EditText)findViewById(R.id.edt_title_prasang);
        edt_desc_prasang = (EditText)findViewById(R.id.edt_desc_prasang);

        // The extra arrives as a string. A parse failure is only logged, and pos keeps 0, so later
        // list updates would change row 0.
        try{
            pos = Integer.parseInt(getIntent().getStringExtra("position"));
        }catch (Exception e ){
            e.printStackTrace();
        }

    }
    private void initviewAction() {
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first; when offline, no request is sent and only the
                // error dialog appears.
                if (utility.isNetworkConn(Admin_PrasangDetailActivity.this)){
                    prasang_id = share.shareprasang.getPrasang_id();
                    // "1" means approve. onPostExecute reads this same field to decide which
                    // status to show.
                    is_approve = "1";

                    new Service_Approve_Prasang().execute();
                }else {
                    new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }
            }
        });

        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.isNetworkConn(Admin_PrasangDetailActivity.this)){
                    prasang_id = share.shareprasang.getPrasang_id();
                    // "2" means reject.
                    is_approve = "2";
                    new Service_Approve_Prasang().execute();
                }else {
                    new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }
            }
        });

        btn_admin_edit_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the screen into edit mode.
                visibleViews();
            }
        });

        btn_admin_save_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured into fields before validate, because validate reads the fields and not
                // the views.
                title = edt_title_prasang.getText().toString();
                description = edt_desc_prasang.getText().toString();

                // A request is sent only when both fields pass validation and the device is
                // online.
                if (validate()){
                    if (utility.isNetworkConn(Admin_PrasangDetailActivity.this)){
                        prasang_id = share.shareprasang.getPrasang_id();
                        new Service_Prasang_Edit().execute();
                    }else {
                        new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.error_internet_conn),"").show();
                    }
                }
            }
        });

        // Let the description field scroll inside the scrolling parent
       edt_desc_prasang.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is on the description field, the parent is asked not to
                // intercept touches, so the field can scroll its own text. ACTION_UP releases that
                // request, and ACTION_MASK strips the pointer index bits before the comparison.
                if (v.getId() == R.id.edt_desc_prasang) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returns false so the EditText still handles the event itself, for cursor
                // placement and scrolling.
                return false;
            }
        });
    }

    /**
     * The title is checked first; an empty title sets its error, takes focus and returns before
     * the description is checked. Text made only of spaces passes, since only "" is rejected.
     */
    private boolean validate() {
        if (title.equals("")){
            edt_title_prasang.setError(""+getText(R.string.error_add_title));
            edt_title_prasang.requestFocus();
            return false;
        }
        if (description.equals("")){
            edt_desc_prasang.setError(""+getText(R.string.error_add_desc));
            edt_desc_prasang.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Hides the read-only texts and the edit button, and shows the edit fields with Save.
     */
    private void visibleViews() {
        txt_prasang_title.setVisibility(View.GONE);
        txt_desc_detail.setVisibility(View.GONE);
        btn_admin_edit_prasang.setVisibility(View.GONE);

        edt_title_prasang.setVisibility(View.VISIBLE);
        edt_desc_prasang.setVisibility(View.VISIBLE);
        btn_admin_save_prasang.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the display mode. It runs after a successful save and on back.
     */
    private void invisibleViews() {
        edt_title_prasang.setVisibility(View.GONE);
        edt_desc_prasang.setVisibility(View.GONE);
        btn_admin_save_prasang.setVisibility(View.GONE);

        txt_prasang_title.setVisibility(View.VISIBLE);
        txt_desc_detail.setVisibility(View.VISIBLE);
        btn_admin_edit_prasang.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; invisibleViews then resets the edit mode.
        super.onBackPressed();
        invisibleViews();
    }

    /**
     * Posts prasang_id and is_approved. The progress dialog cannot be cancelled, so the screen is
     * blocked until the response arrives.
     */
    public class Service_Approve_Prasang extends AsyncTask<String,String,String>{
        ProgressDialog pd = new ProgressDialog(Admin_PrasangDetailActivity.this);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(""+getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String,String> map = new HashMap();
            map.put("prasang_id",prasang_id);
            map.put("is_approved",is_approve);


            Log.e("Request","---------->"+map.toString());
            // Send_data runs on the background thread. Its result is kept in strResponse for
            // onPostExecute, because doInBackground always returns null.
            strResponse = Webservice.Send_data(map, share.ADMIN_APPROVE_MANDIR_PRASANG);
            Log.e("response approve", "------>"+strResponse);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // A null or empty response is reported as a connection error.
                if (strResponse!= null &&  !strResponse.equals("")){
                    JSONObject jobj = new JSONObject(strResponse);
                    String code = jobj.getString(share.TAG_CODE_SUCCESS);
                    String message = jobj.getString(share.TAG_MESSAGE);

                    // Only the code "200" counts as success. The server message is shown in both
                    // the success and the failure case.
                    if (code.equals("200")){
                        new ErrorDialog(Admin_PrasangDetailActivity.this,""+message,"Admin_PrasangDetailActivity").show();
                        if (is_approve.equals("1")){
                            btn_approve.setVisibility(View.GONE);
                            btn_reject.setVisibility(View.GONE);
                            btn_status_approve.setVisibility(View.VISIBLE);
                            btn_status_reject.setVisibility(View.GONE);
                            // Copies the new state into the list screen's static list and
                            // refreshes that row; this relies on pos matching the index the list
                            // sent.
                            Admin_PrasangActivity.prasanglist.get(pos).setApprove("1");
                            Admin_PrasangActivity.madapter.notifyItemChanged(pos);
                        }
                        else if (is_approve.equals("2")){
                            btn_approve.setVisibility(View.GONE);
                            btn_reject.setVisibility(View.GONE);
                            btn_status_approve.setVisibility(View.GONE);
                            btn_admin_edit_prasang.setVisibility(View.GONE);
                            btn_status_reject.setVisibility(View.VISIBLE);
                            Admin_PrasangActivity.prasanglist.get(pos).setApprove("2");
                            Admin_PrasangActivity.madapter.notifyItemChanged(pos);
                        }
                    }else {
                        new ErrorDialog(Admin_PrasangDetailActivity.this,""+message,"").show();
                    }
                }else {
                    new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }
            }catch (Exception e){
                e.printStackTrace();
                // Bad JSON or a missing code or message key ends here with the try_again message.
                new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.try_again),"").show();
            }
        }
    }

    /**
     * Sends the edited title and description through Send_message, passing "image" and an empty
     * string. Its progress dialog has no message set and keeps the default cancelable setting.
     */
    public class Service_Prasang_Edit extends AsyncTask<String,String,String> {
        ProgressDialog pd = new ProgressDialog(Admin_PrasangDetailActivity.this);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                HashMap<String,String> map = new HashMap();
                map.put("prasang_id",prasang_id);
                map.put("title",title);
                map.put("description",description);

                // Any exception here is caught and leaves strResponse null, so onPostExecute shows
                // the connection error.
                strResponse = Webservice.Send_message(map,share.UPDATE_PRASANG_URL,"image","");
                Log.e("Request Edit Prasang","------>"+map.toString());
                Log.e("response Edit Prasang","------>"+strResponse);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                if (strResponse != null && !strResponse.equals("")){
                    JSONObject jobj = new JSONObject(strResponse.toString());
                    String code = jobj.getString(share.TAG_CODE_SUCCESS);
                    String message = jobj.getString(share.TAG_MESSAGE);

                    if (code.equals("200")){
                        // Success also requires a "response" object. If it is absent,
                        // getJSONObject throws, and the catch shows try_again even though the code
                        // was "200".
                        jobj.getJSONObject("response");

                        // Both the display views and the edit fields get the saved text, so
                        // entering edit mode again starts from what was saved.
                        txt_prasang_title.setText(title);
                        txt_desc_detail.setText(description);

                        edt_title_prasang.setText(title);
                        edt_desc_prasang.setText(description);

                        // Keeps the list screen in step with the server without reloading it.
                        Admin_PrasangActivity.prasanglist.get(pos).setTitle(title);
                        Admin_PrasangActivity.prasanglist.get(pos).setDesc(description);

                        Admin_PrasangActivity.madapter.notifyItemChanged(pos);

                        // Leaves edit mode before showing the confirmation dialog.
                        invisibleViews();
                        new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.msg_prasang),"Admin_Update_Prasang").show();
                    }else{
                        new ErrorDialog(Admin_PrasangDetailActivity.this,""+message,"").show();
                    }
                }else {
                    new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }
            }catch (Exception e){
                e.printStackTrace();
                new ErrorDialog(Admin_PrasangDetailActivity.this,""+getText(R.string.try_again),"").show();
            }
        }
    }
}
