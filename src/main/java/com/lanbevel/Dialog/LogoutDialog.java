/*
 * Shows a yes/no confirmation whose text and Yes action depend on the action string: "Logout",
 * "DeleteReport" or "DeleteSabhaCd". Logout clears stored values and returns to LoginActivity. The
 * two delete actions copy an id from share into a field and run an AsyncTask that posts it to a
 * delete URL. On a 200 reply each task removes the matching row from a static list and adapter
 * held by CDDetailActivity or ReportActivity, using a position stored in share. Callers must
 * therefore set both the id and the position in share before showing the dialog.
 */
package com.lanbevel.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbevel.Activity.CDDetailActivity;
import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.LoginActivity;
import com.lanbevel.Activity.ReportActivity;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.HashMap;

import org.json.JSONObject;

public class LogoutDialog extends Dialog {
    Activity activity;
    /**
     * report_id and cd_id are filled from share only when Yes is pressed, just before their task
     * starts.
     */
    String action="",report_id="",cd_id="";
    public LogoutDialog(Activity activity, String action) {
        super(activity);
        this.activity=activity;
        this.action=action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_logout);
        setCancelable(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        setCancelable(false);


        final TextView btn_yes=(TextView)findViewById(R.id.btn_yes);
        TextView logout_msg=(TextView)findViewById(R.id.logout_msg);
        // Any other action keeps the layout's default text, and Yes then does nothing.
        if(action.equals("Logout")){
            logout_msg.setText(""+activity.getText(R.string.logout_confirm));
        }else if(action.equals("DeleteReport")){
            logout_msg.setText(""+activity.getText(R.string.delete_report));
        }else if(action.equals("DeleteSabhaCd")){
            logout_msg.setText(""+activity.getText(R.string.delete_sabhcd));
        }

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(action.equals("Logout")){
                    TinyDB tinyDB=new TinyDB(activity);
                    // Clears every value kept by TinyDB before leaving, so nothing stored survives
                    // the logout.
                    tinyDB.clear();
                    intent=new Intent(activity,LoginActivity.class);
                    // Starting LoginActivity with NEW_TASK and CLEAR_TOP, then finishing both this
                    // activity and the static HomeActivity reference, leaves the login screen
                    // without the home screen under it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    dismiss();
                    activity.finish();
                    // Guarded because the static reference can be null.
                    if (HomeActivity.home_act != null) {
                        HomeActivity.home_act.finish();
                    }
                }else if(action.equals("DeleteReport")){
                    // The confirmation closes before the network check, so with no connection only
                    // the error dialog remains.
                    dismiss();
                    if(utility.isNetworkConn(activity)){
                        // The id is copied into this dialog's field on the UI thread, so the task
                        // uses this value even if share changes afterwards.
                        report_id=share.DEL_REPORT_ID;
                        new Service_Delete_Report().execute();
                    }else{
                        new ErrorDialog(activity,""+activity.getText(R.string.error_internet_conn),"").show();
                    }
                }else if(action.equals("DeleteSabhaCd")){
                    dismiss();
                    if(utility.isNetworkConn(activity)){
                        cd_id=share.DEL_SABHA_CD_ID;
                        new Service_Delete_SabhaCd().execute();
                    }else{
                        new ErrorDialog(activity,""+activity.getText(R.string.error_internet_conn),"").show();
                    }
                }
            }
        });
        TextView btn_no=(TextView)findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Deletes the report whose id is in report_id, blocking input with a progress dialog that
     * onPostExecute closes first.
     */
    public class Service_Delete_Report extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(activity);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(""+activity.getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", report_id);
            Log.e("Request", "---------->" + map.toString());
            strResponse = Webservice.Send_data(map, share.DELETE_REPORT_URL);
            Log.e("response DATA", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // A null or empty reply is treated as a connection failure.
                if (strResponse == null || strResponse.equals("")) {
                    new ErrorDialog(activity, "" + activity.getText(R.string.error_internet_conn), "").show();
                } else {
                    JSONObject jObj = new JSONObject(strResponse);

                    String code = jObj.getString(share.TAG_CODE_SUCCESS);
                    String msg = jObj.getString(share.TAG_MESSAGE);
                    if (code.equals("200")) {
                        // The "DeleteReport" redirect makes the OK button only dismiss.
                        ErrorDialog errorDialog = new ErrorDialog(activity, "" + msg, "DeleteReport");
                        errorDialog.show();
                        share.IS_BACK_REPORT = false;
                        // Drops the row at share.DEL_POS from CDDetailActivity's static list.
                        // notifyItemRemoved animates the removal, and notifyItemRangeChanged
                        // rebinds the rows after it so their positions update. For example,
                        // deleting position 2 from 5 rows leaves 4 and rebinds from position 2
                        // onward.
                        CDDetailActivity.datalist.remove(share.DEL_POS);
                        CDDetailActivity.dtaadapter.notifyItemRemoved(share.DEL_POS);
                        CDDetailActivity.dtaadapter.notifyItemRangeChanged(share.DEL_POS,CDDetailActivity.datalist.size());

                    } else {
                        ErrorDialog error = new ErrorDialog(activity, "" + msg, "");
                        error.show();
                    }
                }
            } catch (Exception e) {
                // Any failure lands here and shows the try-again message, including a missing JSON
                // key or an error in the list update, which can come after the success dialog is
                // already shown.
                e.printStackTrace();
                new ErrorDialog(activity, "" + activity.getText(R.string.try_again), "").show();
            }

        }
    }

    /**
     * Follows the same flow as Service_Delete_Report, but posts cd_id to the sabha-CD delete URL
     * and updates ReportActivity's list and adapter at share.DEL_CD_POS.
     */
    public class Service_Delete_SabhaCd extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(activity);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(""+activity.getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", cd_id);
            Log.e("Request", "---------->" + map.toString());
            strResponse = Webservice.Send_data(map, share.DELETE_SABHA_CD_URL);
            Log.e("response DATA", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                if (strResponse == null || strResponse.equals("")) {
                    new ErrorDialog(activity, "" + activity.getText(R.string.error_internet_conn), "").show();
                } else {
                    JSONObject jObj = new JSONObject(strResponse);

                    String code = jObj.getString(share.TAG_CODE_SUCCESS);
                    String msg = jObj.getString(share.TAG_MESSAGE);
                    if (code.equals("200")) {
                        // Reuses the "DeleteReport" key so OK only dismisses; unlike the report
                        // task, no back flag in share is changed here.
                        ErrorDialog errorDialog = new ErrorDialog(activity, "" + msg, "DeleteReport");
                        errorDialog.show();
                        ReportActivity.confirmcdlist.remove(share.DEL_CD_POS);
                        ReportActivity.madapter.notifyItemRemoved(share.DEL_CD_POS);
                        ReportActivity.madapter.notifyItemRangeChanged(share.DEL_CD_POS,ReportActivity.confirmcdlist.size());

                    } else {
                        ErrorDialog error = new ErrorDialog(activity, "" + msg, "");
                        error.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(activity, "" + activity.getText(R.string.try_again), "").show();
            }

        }
    }
}
