/*
 * Shows the home menu, and each tile tap opens its own screen; the profile and report tiles and
 * the CD list check for a network connection first. onCreate sets the toolbar title from the saved
 * login. Guests see "Guest" and the complaint tile relabelled as feedback, while others see the
 * stored school name, which is also copied into share.schoolname. The CD tile runs
 * Service_getCDList, which fetches the list over HTTP GET, rebuilds cdlist and opens AddCDDialog
 * with it. The title view, the TinyDB and the activity itself are held in public static fields.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Adapter.AdapterConfirmCD;
import com.lanbevel.Dialog.AddCDDialog;
import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.SabhaCD;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private TextView txt_profile,txt_report,txt_prasang,txt_complain,txt_settings,txt_cd_list;
    private ImageView imageView;
    /**
     * Static, so it keeps pointing at the view set by the most recent onCreate, even beyond this
     * instance.
     */
    public static TextView txt_title;
    public static TinyDB tinyDB;
    /**
     * Rebuilt by Service_getCDList on each fetch; it is cleared first, so repeated taps do not
     * pile up duplicate entries.
     */
    ArrayList<SabhaCD> cdlist = new ArrayList<>();
    ActionBar actionbar;
    public static HomeActivity home_act;
    public static AdapterConfirmCD madapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        tinyDB = new TinyDB(HomeActivity.this);
        // Overwritten by each newly created HomeActivity, so it refers to the latest instance.
        home_act = HomeActivity.this;

        initViews();
        initViewsAction();

        // Only a saved login type equal to share.GUEST takes the guest branch; every other value
        // shows the saved school name.
        if (tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)){
            txt_title.setText("Guest");
            txt_complain.setText(""+getText(R.string.feedback));
        }else {
            share.schoolname = tinyDB.getString(share.SCHOOL_NAME);
            txt_title.setText("" + tinyDB.getString(share.SCHOOL_NAME));
        }
        Log.e("IS LOGIN HOME","----->>>>"+tinyDB.getBoolean(share.IS_LOGIN));
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title_home);
        txt_profile = (TextView) findViewById(R.id.txt_profile);
        txt_report = (TextView) findViewById(R.id.txt_report);
        txt_prasang = (TextView) findViewById(R.id.txt_prasang);
        txt_complain = (TextView) findViewById(R.id.txt_complain);
        txt_settings = (TextView) findViewById(R.id.txt_settings);
        txt_cd_list = (TextView) findViewById(R.id.txt_cd_list);
        imageView = (ImageView) findViewById(R.id.imageView);

    }

    private void initViewsAction() {
        txt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.isNetworkConn(HomeActivity.this)) {
                    Intent intent = new Intent(HomeActivity.this, SchoolDetailActivity.class);
                    startActivity(intent);
                }else{
                    new ErrorDialog(HomeActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }
            }
        });
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utility.isNetworkConn(HomeActivity.this)) {
                    // Reset before opening ReportActivity, since this static flag is shared with
                    // other screens.
                    share.IS_BACK_REPORT = false;
                    Intent intent = new Intent(HomeActivity.this, ReportActivity.class);
                    startActivity(intent);
                }else{
                    new ErrorDialog(HomeActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }

            }
        });
        txt_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share.IS_BACK is cleared here and set back to true by
                // EditPrasangActivity.onBackPressed. Unlike profile and report, this tile opens
                // without a network check.
                share.IS_BACK = false;
                Intent intent = new Intent(HomeActivity.this, PrasangActivity.class);
                startActivity(intent);
            }
        });
        txt_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AddComplainActivity.class);
                startActivity(intent);
            }
        });
        txt_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        txt_cd_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCDList(HomeActivity.this);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The activity argument is used only for the network check and the no-connection dialog; the
     * task itself builds its dialogs on HomeActivity.this.
     */
    public void getCDList(Activity activity){
        if (utility.isNetworkConn(activity)) {
            new Service_getCDList().execute();
        }else{
            new ErrorDialog(activity,""+activity.getText(R.string.error_internet_conn),"").show();
        }
    }

    /**
     * Fetches the CD list in the background and shows it. The wait dialog appears in onPreExecute,
     * the raw GET reply is kept in strResponse, and onPostExecute parses it into cdlist and picks
     * which dialog to show.
     */
    public class Service_getCDList extends AsyncTask<String, String, String> {

        /**
         * Built when the task is constructed in getCDList on the main thread, before onPreExecute
         * shows it.
         */
        ProgressDialog pd = new ProgressDialog(HomeActivity.this);
        String strResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(""+getText(R.string.wait));
            // Not cancelable, so the wait dialog stays until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = share.GET_CDLIST_URL;
            Log.e("URL", url);
            // Blocking GET on the background thread; its reply goes into strResponse because
            // doInBackground returns null.
            strResponse = Webservice.callHttpGet(url);
            Log.e("response", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // A null or empty reply is always reported as the internet-connection error.
                if (strResponse == null || strResponse.equals("")){
                    new ErrorDialog(HomeActivity.this,""+getText(R.string.error_internet_conn),"").show();
                }else {
                    JSONObject jObj = new JSONObject(strResponse.toString());
                    String respo_code = jObj.getString(share.TAG_CODE_SUCCESS);
                    String respo_mess = jObj.getString(share.TAG_MESSAGE);

                    // Success needs the code field to be exactly the string "200"; any other code
                    // shows the server's message text.
                    if (respo_code.equals("200")) {
                        Log.i("Response :", "" + jObj.toString());
                        JSONArray jsonArray = jObj.getJSONArray("response");
                        cdlist.clear();
                        // Each element needs an int "id" and a string "cd_title". A missing or
                        // wrong-typed field throws, leaving cdlist partly filled and no dialog
                        // shown. For example, a two-item array yields two SabhaCD entries and
                        // opens AddCDDialog.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String cd_title = jsonObject.getString("cd_title");

                            SabhaCD sabhaCD = new SabhaCD(id,cd_title);
                            cdlist.add(sabhaCD);
                        }
                        Log.e("CD_LIST",""+cdlist);

                        // An empty array still counts as success, but it shows the no-CD message
                        // instead of the dialog.
                        if (cdlist.size() > 0){
                            new AddCDDialog(HomeActivity.this, cdlist, "Home", ""+getText(R.string.recieved),""+getText(R.string.confirm_dvd)).show();
                        }else {
                            new ErrorDialog(HomeActivity.this,"Sorry no CD found ","").show();
                        }
                    } else {
                        new ErrorDialog(HomeActivity.this, "" + respo_mess, "").show();
                    }
                }
            }catch (Exception e){
                // Parse errors are only printed; the wait dialog is already dismissed, so the user
                // sees no further message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
