/*
 * Shows a dialog where the user picks one of the known sabha CDs by name and chooses a date, then
 * sends both to the server to record that CD for the current school. The confirm button checks the
 * login type and matches the typed name against cdlist to find its id. It then validates the
 * fields and, when a network connection is available, dismisses the dialog and runs
 * Service_ADDSabhaCd. That task posts the fields, and on a "200" reply from a caller named
 * "Report" it inserts the returned record at the top of ReportActivity's static list and shows
 * that list. Success, server messages and errors all appear through ErrorDialog on the activity.
 */
package com.lanbevel.Dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanbevel.Activity.ReportActivity;
import com.lanbevel.Model.ConfirmCD;
import com.lanbevel.Model.SabhaCD;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AddCDDialog extends Dialog {
    /**
     * Static, so it is reset to the connection error text each time a dialog is constructed.
     */
    public static String conn_error = "";
    TextView edt_date;
    /**
     * Both are filled on confirm, and cd_id is set only when the typed name matches a CD in
     * cdlist.
     */
    String cd_date, cd_id;
    Activity activity;
    TinyDB tinyDB;
    String cdname;
    AutoCompleteTextView act_cd;
    private DatePickerDialog.OnDateSetListener date;
    private ArrayList<SabhaCD> cdlist = new ArrayList<>();
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * name tells the dialog which screen opened it, and only "Report" changes anything beyond the
     * success message; btnname and title label the confirm button and the heading.
     */
    String name = "", btnname = "", title = "";
    /**
     * Request parameters shared by the task and refilled before every send.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    ProgressDialog mProgressDialog;
    /**
     * getCDID sets this and validate reads it, so it must be reset and recomputed before each
     * validation.
     */
    boolean is_valid_cd = false;

    public AddCDDialog(Activity context, ArrayList<SabhaCD> cdlist, String name, String btnname, String title) {
        super(context);
        activity = context;
        this.cdlist = cdlist;
        this.name = name;
        this.btnname = btnname;
        this.title = title;
        conn_error = "" + activity.getText(R.string.error_internet_conn);
        tinyDB = new TinyDB(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets the layout's own shape show; the window is then widened to
        // full width with the content behind it dimmed by half.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_addcd);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        TextView txt_title = (TextView) findViewById(R.id.txt_title_add_dvd);
        txt_title.setText("" + title);
        TextView btn_yes = (TextView) findViewById(R.id.btn_yes);
        btn_yes.setText("" + btnname);


        edt_date = (TextView) findViewById(R.id.edt_date);

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The picker reports months from zero, so one is added before choosing the label;
                // for example day 5 with month 2 becomes month 3 and shows "5 Mar" followed by the
                // year.
                monthOfYear = monthOfYear + 1;
                myCalendar.set(Calendar.YEAR, year);
                // Calendar months are zero-based, monthOfYear is one-based here
                myCalendar.set(Calendar.MONTH, monthOfYear - 1);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String monthName="";
                // The label is picked from the one-based month, and the date is also kept in
                // myCalendar so the picker reopens on it.
                switch (monthOfYear) {
                    case 1:         monthName = "Jan";         break;
                    case 2:         monthName = "Feb";         break;
                    case 3:         monthName = "Mar";         break;
                    case 4:         monthName = "Apr";         break;
                    case 5:         monthName = "May";         break;
                    case 6:         monthName = "June";         break;
                    case 7:         monthName = "July";         break;
                    case 8:         monthName = "Aug";         break;
                    case 9:         monthName = "Sept";         break;
                    case 10:         monthName = "Oct";         break;
                    case 11:         monthName = "Nov";         break;
                    case 12:         monthName = "Dec";         break;
                }
                edt_date.setText("" + dayOfMonth + " " + monthName + " " + year);
            }
        };

        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(activity, v);
                DatePickerDialog obj = new DatePickerDialog(activity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Dates after the present moment cannot be picked.
                obj.getDatePicker().setMaxDate(System.currentTimeMillis());
                obj.show();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guest users get a permission error and nothing is sent.
                if(!tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST))
                {
                    is_valid_cd=false;
                    cdname = "" + act_cd.getText().toString();
                    cd_date = "" + edt_date.getText().toString();

                    // Must run before validate, which reads the is_valid_cd flag this sets from
                    // the text just read.
                    getCDID();

                    boolean check = validate();
                    if (check) {

                        boolean network = utility.isNetworkConn(activity);
                        if (network) {
                            // The dialog is dismissed before the task starts, so the progress and
                            // result dialogs are shown on the activity rather than on this dialog.
                            dismiss();

                            new Service_ADDSabhaCd().execute();

                        } else {
                            new ErrorDialog(activity, activity.getText(R.string.error_internet_conn)+"", "").show();
                        }
                    }
                }
                else
                {
                    new ErrorDialog(activity, activity.getText(R.string.permission_guest_user)+"", "").show();
                }

            }
        });

        TextView btn_no = (TextView) findViewById(R.id.btn_no);
        // Assigned after the confirm listener is created but before any click can run it, so the
        // listener reads this view.
        act_cd = (AutoCompleteTextView) findViewById(R.id.act_cd);

        // Suggestions come from each SabhaCD's toString, while getCDID compares against
        // getCd_name, so a picked suggestion counts only when those two texts agree.
        ArrayAdapter adapter = new ArrayAdapter<SabhaCD>(activity, android.R.layout.simple_spinner_dropdown_item, cdlist);
        act_cd.setAdapter(adapter);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Hides the keyboard for act_cd's window while the dialog is being built.
        hideKeyboardFrom(activity,act_cd);

    }


    /**
     * Scans the whole list with an exact, case-sensitive match; if several CDs share the name, the
     * id of the last one wins.
     */
    private void getCDID() {

        String cd_name="";

        for (int i=0; i<cdlist.size();i++)
        {
            cd_name=cdlist.get(i).getCd_name().toString();
            if (cdname.equals(cd_name))
            {
                is_valid_cd=true;
                cd_id=cdlist.get(i).getCd_id()+"";
            }
        }
    }

    /**
     * Static so it can be called with any context and view; it asks the input method service to
     * hide the keyboard for that view's window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The checks run in order, so only the first failing rule is reported: empty CD text, then
     * empty date, then a name with no matching CD.
     */
    private boolean validate() {
        if (act_cd.getText().toString().equals("")) {

            new ErrorDialog(activity, activity.getText(R.string.error_select_cd)+"", "").show();

            return false;
        }
        if (cd_date.equals("")) {

            new ErrorDialog(activity, activity.getText(R.string.error_select_date)+"", "").show();

            return false;

        }
        if (!is_valid_cd) {

            new ErrorDialog(activity, activity.getText(R.string.error_invalid_cd_name)+"", "").show();

            return false;

        }

        return true;
    }

    public class Service_ADDSabhaCd extends AsyncTask<String, String, String> {
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            TinyDB tinyDB = new TinyDB(activity);
            // The school id is the SCHOOL_ID int stored in TinyDB, sent as text.
            hashMap.put("school_id", "" + tinyDB.getInt(share.SCHOOL_ID));
            hashMap.put("cd_title", cdname);
            hashMap.put("date", cd_date);
            hashMap.put("sabha_cd_id", cd_id);

            Log.e("Request", "---------->" + hashMap.toString());
            // Waits on this background thread for the server reply, which reaches onPostExecute
            // through strResponse rather than through the task result.
            strResponse = Webservice.Send_data(hashMap, share.ADD_SABHA_CD_URL);
            Log.e("response Register", "------>" + strResponse);
            return null;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideDialog();
            try {
                // An empty reply is treated as a connection failure.
                if (strResponse.equals(null) || strResponse.equals("")) {
                    new ErrorDialog(activity, conn_error+"", "").show();
                    hashMap.clear();
                } else {

                    JSONObject jsonObject = new JSONObject(strResponse.toString());
                    String success = jsonObject.getString(share.TAG_CODE_SUCCESS);
                    String msg = jsonObject.getString(share.TAG_MESSAGE);

                    // Only the code "200" counts as success, and any other code shows the server's
                    // message.
                    if (success.equals("200")) {

                        // Only a caller named "Report" gets its list updated; "Home" and every
                        // other name only see the success message.
                        if(!name.equals("Home"))
                        {
                            if(name.equals("Report"))
                            {
                                // The "response" object must carry school_cd_id, sabha_cd_id,
                                // cd_title, date and count, or getString throws and the exception
                                // is printed with no message shown.
                                JSONObject obj=jsonObject.getJSONObject("response");

                                ConfirmCD confirmCD=new ConfirmCD();

                                confirmCD.setSchool_cd_id(""+obj.getString("school_cd_id"));
                                confirmCD.setSabha_cd_id(""+obj.getString("sabha_cd_id"));
                                confirmCD.setCd_title(""+obj.getString("cd_title"));
                                confirmCD.setDate(""+obj.getString("date"));
                                confirmCD.setReport_count(""+obj.getString("count"));

                                // Inserted at index 0 so the new CD appears first, and the empty
                                // and retry views are hidden once the list has at least one item.
                                ReportActivity.confirmcdlist.add(0,confirmCD);
                                ReportActivity.madapter.notifyDataSetChanged();

                                if (ReportActivity.confirmcdlist.size()>0)
                                {
                                    ReportActivity.txt_no_data.setVisibility(View.GONE);
                                    ReportActivity.lout_retry_report.setVisibility(View.GONE);
                                    ReportActivity.recyclerView.setVisibility(View.VISIBLE);
                                }
                                Log.e("ADD_CD", "-------->>>> Add cs successfully...." + ReportActivity.confirmcdlist.toString());
                            }
                        }
                        // Shown for every successful reply, whichever screen opened the dialog.
                        new ErrorDialog(activity, activity.getText(R.string.msg_add_cd)+"", "AddCDDialog").show();
                    } else {

                        new ErrorDialog(activity, msg + "", "").show();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void showProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while the request runs; hideDialog closes
        // it when the task finishes.
        mProgressDialog = ProgressDialog.show(activity, "", "" + activity.getText(R.string.wait), true, false);
        mProgressDialog.show();
    }

    protected void hideDialog() {
        mProgressDialog.dismiss();
    }
}
