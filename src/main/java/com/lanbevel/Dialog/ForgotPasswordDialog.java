/*
 * Asks for a mobile number, posts it to the forgot-password URL from share, and reports the
 * outcome through ErrorDialog. The Yes button checks connectivity, reads and validates the field,
 * dismisses this dialog and starts Service_ForgotPassword. That task shows a progress dialog on
 * the activity, sends the number off the UI thread, then parses the JSON reply back on the UI
 * thread. The mobile_no field carries the number from the click handler into the background task.
 */
package com.lanbevel.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordDialog extends Dialog {
    Activity activity;
    EditText edt_forgot_mobile;
    /**
     * Captured on Yes, before validate and before the task starts, so doInBackground reads the
     * value as it was at click time.
     */
    String mobile_no;
    public ForgotPasswordDialog(Activity activity) {
        super(activity);
        this.activity=activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_forgotpassword);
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
        edt_forgot_mobile=(EditText)findViewById(R.id.edt_forgot_mobile);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the field is not read and this dialog stays open behind the
                // error.
                if(utility.isNetworkConn(activity)){
                    mobile_no=edt_forgot_mobile.getText().toString();
                    if(validate()){
                        // This dialog closes before the task starts; the progress and result
                        // dialogs attach to the activity, not to this one.
                        dismiss();
                        new Service_ForgotPassword().execute();
                    }
                }else{
                    new ErrorDialog(activity,""+activity.getText(R.string.error_internet_conn),"").show();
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
     * Returns true only for exactly 10 characters, and empty text gets its own message. For
     * example, "" shows the empty-number error while "98765" (length 5) shows the mobile-number
     * error. Either failure marks the field and keeps the dialog open.
     */
    private boolean validate() {
        if(mobile_no.equals("")){
            edt_forgot_mobile.setError(""+activity.getText(R.string.error_empty_mo_no));
            return false;
        }else if(mobile_no.length()!=10){
            edt_forgot_mobile.setError(""+activity.getText(R.string.error_mobile_no));
            return false;
        }
        return true;
    }

    public class Service_ForgotPassword extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(activity);
        /**
         * Filled in doInBackground and read in onPostExecute, while the task's own result is
         * always null.
         */
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(""+activity.getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_no", mobile_no);
            Log.e("Request", "---------->" + params.toString());
            // Runs on the worker thread, so no views are touched here.
            strResponse = Webservice.Send_data(params, share.FORGOT_PASSWORD_URL);
            Log.e("response Register", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // A null or empty reply is reported as a connection problem.
                if (strResponse == null || strResponse.equals("")) {
                    new ErrorDialog(activity, "" + activity.getText(R.string.error_internet_conn), "").show();
                } else {
                    JSONObject jObj = new JSONObject(strResponse);
                    // getString throws JSONException if either key is missing, and the catch turns
                    // that into the try-again message.
                    String code = jObj.getString(share.TAG_CODE_SUCCESS);
                    String msg = jObj.getString(share.TAG_MESSAGE);
                    if (code.equals("200")) {
                        Log.i("Response :", "-------->" + jObj.toString());
                        // The "ForgotPasswordDialog" key makes the OK button only dismiss.
                        ErrorDialog errorDialog=new ErrorDialog(activity,""+activity.getText(R.string.fg_pass_msg),"ForgotPasswordDialog");
                        errorDialog.show();
                    } else {
                        // Any code other than "200" shows the server's own message.
                        ErrorDialog error = new ErrorDialog(activity,""+ msg,"");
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
