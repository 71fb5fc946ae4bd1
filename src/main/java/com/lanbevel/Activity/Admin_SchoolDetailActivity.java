/*
 * Shows one school's details taken from share.shareschool, lets an admin approve or reject it and
 * assign a mandir and distributor, and sends each change to the web service. onCreate reads the
 * admin type from TinyDB, binds the views and spinners, wires the listeners and then fills the
 * views; the approval status "0", "1" or "2" picks which buttons or status labels appear. Choosing
 * a mandir rebuilds the distributor list from that mandir's distributors, and choosing a different
 * distributor posts the mandir and distributor pair. Request values travel through the school_id,
 * mandir_id, distributer_id and is_approved fields, and on success both share.shareschool and
 * Admin_SchoolActivity.schoollist at pos are updated.
 */
package com.lanbevel.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.ErrorDialog;
import com.lanbevel.Model.Distributer;
import com.lanbevel.Model.Mandir;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;
import com.lanbevel.Utility.utility;
import com.lanbevel.WebService.Webservice;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Admin_SchoolDetailActivity extends AppCompatActivity {

    TextView txt_det_scl_name, txt_det_dise_code;
    TextView txt_det_address;
    TextView txt_det_pincode;
    TextView txt_det_principal_name;
    TextView txt_det_principal_no;
    TextView txt_det_teacher_name;
    TextView txt_det_teacher_email;
    TextView txt_det_teacher_mo_no;
    TextView btn_approve_school;
    TextView btn_reject_school, btn_status_approve_school, btn_status_reject_school,
            txt_det_scl_type, txt_det_district, txt_det_taluka, txt_det_village;
    TinyDB tinyDB;
    /**
     * Request parameters shared by both AsyncTasks; listeners set them just before starting a
     * task, and doInBackground reads whatever they hold when it runs.
     */
    String distributer_id, school_id,is_approved,mandir_id;
    Spinner spinner_mandir, spinner_distributor;
    ArrayAdapter<Distributer> distributer_adapter;
    ArrayAdapter<Mandir> mandir_adapter;
    /**
     * Backing list of the distributor spinner; initViews and getDistributor both put the "Select
     * Distributor" placeholder at index 0, and the validators detect it by that text.
     */
    ArrayList<Distributer> distributer_list = new ArrayList<>();
    /**
     * Read from TinyDB under share.IS_TYPE; validate_updateMandir compares it with "0" and "1".
     */
    String Admin_type="";
    /**
     * Index of this school in Admin_SchoolActivity.schoollist, used to update that row after a
     * successful request.
     */
    int pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__school_detail);
        Toolbar toolbar = findViewById(R.id.toolbar_admin_school_detail);
        setSupportActionBar(toolbar);
        tinyDB = new TinyDB(this);
        Admin_type = tinyDB.getString(share.IS_TYPE);
        setupActionbar();
        initViews();
        initviewActions();
        // fillViews runs last because it needs the views and adapters from initViews, and its
        // mandir selection can trigger the listener set in initviewActions, which then rebuilds
        // the distributor list.
        fillViews();
    }

    private void fillViews() {
        // Concatenating with "" turns every value, including null, into text for setText.
        txt_det_scl_name.setText(""+share.shareschool.getSchool_name());
        txt_det_dise_code.setText(""+share.shareschool.getDise_code());
        txt_det_district.setText(""+ share.shareschool.getDistrict());
        txt_det_taluka.setText(""+share.shareschool.getTaluka());
        txt_det_village.setText(""+share.shareschool.getVillage());
        txt_det_address.setText("" +share.shareschool.getAddress());
        txt_det_pincode.setText("" +share.shareschool.getPincode());
        txt_det_principal_name.setText("" + share.shareschool.getPrincipal_name());
        txt_det_principal_no.setText("" +share.shareschool.getPrincipal_no());
        txt_det_teacher_name.setText(""+share.shareschool.getTeacher_name());
        txt_det_teacher_email.setText(""+share.shareschool.getEmail());
        txt_det_teacher_mo_no.setText(""+share.shareschool.getMobile_no());
        // Status "1" (approved): only the approved label shows, and the spinners stay enabled so
        // the mandir and distributor can still be changed.
        if(share.shareschool.getIs_approved().toString().equals("1")){
            btn_approve_school.setVisibility(View.GONE);
            btn_reject_school.setVisibility(View.GONE);
            btn_status_reject_school.setVisibility(View.GONE);
            btn_status_approve_school.setVisibility(View.VISIBLE);
            // An empty mandir id means none is assigned, so the spinner keeps its first entry.
            if(!share.shareschool.getMandir_id().equals("")){
                String mandir_id = (share.shareschool.getMandir_id());
                // The spinner adapter wraps this same list, so a list index is also the spinner
                // position to select.
                for (int i = 0; i < Admin_SchoolActivity.mandirlist.size(); i++) {
                    if (mandir_id.equals(Admin_SchoolActivity.mandirlist.get(i).getMandir_id())) {
                        spinner_mandir.setSelection(i);
                        if(!share.shareschool.getDistributer_id().equals("")) {
                            String d_id = (share.shareschool.getDistributer_id()).toString();
                            // Unless getDistributor has already run, distributer_list holds only
                            // the placeholder here; getDistributor repeats this distributor lookup
                            // after rebuilding the list for the chosen mandir.
                            for (int j = 0; j < distributer_list.size(); j++) {
                                if (d_id.equals(distributer_list.get(j).getDistributr_id())) {
                                    spinner_distributor.setSelection(j);
                                }
                            }
                        }
                    }
                }
            }
        }else if(share.shareschool.getIs_approved().toString().equals("2")){
            btn_approve_school.setVisibility(View.GONE);
            btn_reject_school.setVisibility(View.GONE);
            btn_status_approve_school.setVisibility(View.GONE);
            btn_status_reject_school.setVisibility(View.VISIBLE);
            spinner_mandir.setEnabled(false);
            spinner_distributor.setEnabled(false);
        }else  if(share.shareschool.getIs_approved().toString().equals("0")){
            btn_status_reject_school.setVisibility(View.GONE);
            btn_status_approve_school.setVisibility(View.GONE);
            btn_approve_school.setVisibility(View.VISIBLE);
            btn_reject_school.setVisibility(View.VISIBLE);
            if(!share.shareschool.getMandir_id().equals("")){
                String mandir_id = (share.shareschool.getMandir_id());
                for (int i = 0; i < Admin_SchoolActivity.mandirlist.size(); i++) {
                    if (mandir_id.equals(Admin_SchoolActivity.mandirlist.get(i).getMandir_id())) {
                        spinner_mandir.setSelection(i);
                        if(!share.shareschool.getDistributer_id().equals("")) {
                            String d_id = (share.shareschool.getDistributer_id()).toString();
                            for (int j = 0; j < distributer_list.size(); j++) {
                                if (d_id.equals(distributer_list.get(j).getDistributr_id())) {
                                    spinner_distributor.setSelection(j);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void setupActionbar() {
        // Empty title; the up arrow is handled by onOptionsItemSelected as a back press.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        try {
            // Integer.parseInt throws on a missing or non-numeric extra; the catch leaves pos at
            // its default 0.
            pos= Integer.parseInt(getIntent().getStringExtra("position"));
        }catch (Exception e){
            e.printStackTrace();
        }
        txt_det_scl_name = findViewById(R.id.txt_det_scl_name);
        txt_det_dise_code = findViewById(R.id.txt_det_dise_code);
        txt_det_district= findViewById(R.id.txt_det_district);
        txt_det_taluka= findViewById(R.id.txt_det_taluka);
        txt_det_village= findViewById(R.id.txt_det_village);
        txt_det_address = findViewById(R.id.txt_det_address);
        txt_det_pincode = findViewById(R.id.txt_det_pincode);
        txt_det_principal_name = findViewById(R.id.txt_det_principal_name);
        txt_det_principal_no = findViewById(R.id.txt_det_principal_no);
        txt_det_teacher_name = findViewById(R.id.txt_det_teacher_name);
        txt_det_teacher_email = findViewById(R.id.txt_det_teacher_email);
        txt_det_teacher_mo_no = findViewById(R.id.txt_det_teacher_mo_no);
        btn_approve_school=findViewById(R.id.btn_approve_school);
        btn_reject_school=findViewById(R.id.btn_reject_school);
        btn_status_approve_school=findViewById(R.id.btn_status_approve_school);
        btn_status_reject_school=findViewById(R.id.btn_status_reject_school);

        spinner_mandir=findViewById(R.id.spinner_mandir);
        spinner_distributor=findViewById(R.id.spinner_distributor);
        // The adapter wraps Admin_SchoolActivity.mandirlist itself, so spinner positions match
        // that list's indices.
        mandir_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Admin_SchoolActivity.mandirlist);
        spinner_mandir.setAdapter(mandir_adapter);
        // Placeholder comes first so the spinner has an entry before any mandir is chosen.
        distributer_list.add(new Distributer("Select Distributor"));
        distributer_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, distributer_list);
        spinner_distributor.setAdapter(distributer_adapter);

    }

    private void initviewActions() {
        btn_approve_school. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own error dialog, so a false result needs no further
                // handling.
                if (validate()) {
                    if (utility.isNetworkConn(Admin_SchoolDetailActivity.this)) {
                        school_id=share.shareschool.getId().toString();
                        is_approved="1";
                        // The distributor comes from the current spinner item, while mandir_id was
                        // set by the mandir listener's last selection other than index 0.
                        distributer_id = ((Distributer) spinner_distributor.getSelectedItem()).getDistributr_id();
                        new Service_Approve_School().execute();
                    } else {
                        String msg = "" + getText(R.string.error_internet_conn);
                        ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, msg, "");
                        dialog.show();
                    }
                }

            }
        });
        btn_reject_school. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject skips validate and sends status "2" with empty mandir and distributor
                // ids.
                if (utility.isNetworkConn(Admin_SchoolDetailActivity.this)) {
                    school_id=share.shareschool.getId().toString();
                    is_approved="2";
                    mandir_id="";
                    distributer_id="";
                    new Service_Approve_School().execute();
                } else {
                    String msg = "" + getText(R.string.error_internet_conn);
                    ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, msg, "");
                    dialog.show();
                }
            }
        });
        spinner_mandir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
            Log.i("i",""+i);
                // The view can be null, so it is checked before its left padding is set to 0.
                if (v != null) {
                    v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                }
                // Index 0 is treated as no mandir chosen, matching validate, so neither mandir_id
                // nor the distributor list changes.
                if(i!=0) {
                    Log.e("TAG", "mandir Data:==>" + Admin_SchoolActivity.mandirlist.get(i).getMandir_name());
                    String mandir_str = spinner_mandir.getSelectedItem().toString();
                    Log.i("ITEM",""+mandir_str);
                    Log.i("Distributors:",""+Admin_SchoolActivity.mandirlist.get(i).getDistributers());
                    mandir_id=(Admin_SchoolActivity.mandirlist.get(i).getMandir_id()).toString();
                    // Rebuilding the distributor list also resets its selection, which fires the
                    // distributor listener below.
                    getDistributor(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_distributor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                if (v != null) {
                    v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                }
                // Failing checks return quietly, so programmatic selections such as the
                // placeholder never send a request.
                if (validate_updateMandir()) {
                    distributer_id = distributer_list.get(i).getDistributr_id();
                    school_id = (share.shareschool.getId()).toString();
                    if (school_id.equals(share.shareschool.getId().toString())) {
                        // A request is sent only when the chosen distributor differs from the
                        // school's saved one; for example, with "7" saved, reselecting "7" sends
                        // nothing and choosing "5" posts the new pair.
                        if (!distributer_id.equals(share.shareschool.getDistributer_id().toString())) {
                            Log.i("EEEEE","eeee");
                            if (utility.isNetworkConn(Admin_SchoolDetailActivity.this)) {
                                new Service_Set_Mandir_distributor().execute();
                            } else {
                                String msg = "" + getText(R.string.error_internet_conn);
                                ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, msg, "");
                                dialog.show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns false, logging only, when no real distributor or only the first mandir entry is
     * selected, when admin type "1" edits a school that is not approved, or when admin type "0"
     * edits a rejected school; other admin types skip both status checks.
     */
    private boolean validate_updateMandir() {
        if (spinner_distributor.getSelectedItem().toString().equals("Select Distributor")) {
            Log.i("AAAA","aaaaaa");
            return false;
        }if (spinner_mandir.getSelectedItemId() == 0) {
            Log.i("BBBBB","bbbb");
            return false;
        }
        if (Admin_type.equals("1")) {
        if (!share.shareschool.getIs_approved().toString().equals("1")) {
            Log.i("CCCC","ccccc");
            return false;
        }
        }if (Admin_type.equals("0")) {
            if (share.shareschool.getIs_approved().toString().equals("2")) {
                Log.i("DDDD", "dddd");
                return false;
            }
            }
            return true;
    }
        /**
         * Rebuilds distributer_list for the mandir at index i of the shared mandir list and
         * reselects the school's saved distributor when that mandir offers it.
         */
        private void getDistributor(int i) {
        // After initViews the list holds at least the placeholder, so this check passes once the
        // activity is set up.
        if (distributer_list.size() > 0) {
            if(Admin_SchoolActivity.mandirlist.get(i).getDistributers().size()>0){
                distributer_list.clear();
                distributer_list.add(new Distributer("Select Distributor"));
                for (int j = 0; j < Admin_SchoolActivity.mandirlist.get(i).getDistributers().size(); j++) {
                    distributer_list.add(Admin_SchoolActivity.mandirlist.get(i).getDistributers().get(j));
                }
            }else {
                // A mandir with no distributors leaves only the placeholder, so validate blocks
                // approval until another mandir is chosen.
                distributer_list.clear();
                distributer_list.add(new Distributer("Select Distributor"));
            }
            // A fresh adapter is set over the refilled list so the spinner shows the new entries.
            ArrayAdapter<Distributer> distributer_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, (distributer_list));
            spinner_distributor.setAdapter(distributer_adapter);
            // Stays true when no entry matches; for example, with list [placeholder, A id "5", B
            // id "7"] and saved id "7", index 2 is selected and the flag becomes false.
            boolean isSelected = true;
            if (!share.shareschool.getDistributer_id().equals("")) {
                String school_distributer_id = (share.shareschool.getDistributer_id()).toString();
                for (int j = 0; j < distributer_list.size(); j++) {
                    if (school_distributer_id.equals(distributer_list.get(j).getDistributr_id())) {
                        spinner_distributor.setSelection(j);
                        isSelected = false;
                    }
                }
            }
            // No match means the placeholder at index 0 is selected.
            if (isSelected) {
                spinner_distributor.setSelection(0);
            }
        }
    }

    /**
     * Checks the mandir first, then the distributor, and shows a dialog only for the first failing
     * check.
     */
    private boolean validate() {
        if (spinner_mandir.getSelectedItemId() == 0) {
            String msg = "" + getText(R.string.error_sel_mandir);
            ErrorDialog dialog = new ErrorDialog(this, msg, "");
            dialog.show();
            return false;
        }
        else if (spinner_distributor.getSelectedItem().toString().equals("Select Distributor")) {
            String msg = "" + getText(R.string.error_sel_distributor);
            ErrorDialog dialog = new ErrorDialog(this, msg, "");
            dialog.show();
            return false;
        }else {
            return true;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Other menu items still reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after super.onBackPressed closes the activity even if the back press alone did
        // not.
        finish();
    }

    /**
     * Posts school_id, mandir_id and distributer_id to share.ADMIN_CHANGE_MANDIR_DISTRIBUTOR
     * behind a non-cancelable progress dialog.
     */
    public class Service_Set_Mandir_distributor extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(Admin_SchoolDetailActivity.this);
        /**
         * Holds the raw reply; doInBackground returns null, so onPostExecute reads this field
         * instead of its argument.
         */
        String strResponse;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            map.put("school_id", school_id);
            map.put("mandir_id", mandir_id);
            map.put("distributer_id", distributer_id);

            Log.e("Request", "---------->" + map.toString());
            strResponse = Webservice.Send_data(map, share.ADMIN_CHANGE_MANDIR_DISTRIBUTOR);
            Log.e("response change mandir", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // dismiss also when the request failed, otherwise the non-cancelable dialog stays forever
            pd.dismiss();
            try {
                // A null or empty reply is reported as a connection error.
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject jobj = new JSONObject(strResponse);
                    String response_code = jobj.getString(share.TAG_CODE_SUCCESS);
                    String response_msg = jobj.getString(share.TAG_MESSAGE);
                    // Only response code "200" counts as success; any other code shows the
                    // server's message.
                    if (response_code.equals("200")) {
                        ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, "" + response_msg,"Admin_SchoolDetailActivity");
                        dialog.show();
                        // Updates the list row at pos and redraws it, then updates
                        // share.shareschool so the next distributor comparison uses the new ids.
                        Admin_SchoolActivity.schoollist.get(pos).setDistributer_id(""+distributer_id);
                        Admin_SchoolActivity.schoollist.get(pos).setMandir_id(""+mandir_id);
                        Admin_SchoolActivity.school_adapter.notifyItemChanged(pos);
                        share.shareschool.setMandir_id(""+mandir_id);
                        share.shareschool.setDistributer_id(""+distributer_id);
                    } else {
                        String msg=""+response_msg;
                        ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, msg, "");
                        dialog.show();
                    }
                } else {
                    new ErrorDialog(Admin_SchoolDetailActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(Admin_SchoolDetailActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }
    /**
     * Posts school_id, mandir_id, distributer_id and is_approved to share.ADMIN_SCHOOL_APPROVE and
     * applies the new status on success.
     */
    public class Service_Approve_School extends AsyncTask<String, String, String> {
        ProgressDialog pd = new ProgressDialog(Admin_SchoolDetailActivity.this);
        String strResponse;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("" + getText(R.string.wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            map.put("school_id", school_id);
            map.put("mandir_id", mandir_id);
            map.put("distributer_id", distributer_id);
            map.put("is_approved", is_approved);

            Log.e("Request", "---------->" + map.toString());
            strResponse = Webservice.Send_data(map, share.ADMIN_SCHOOL_APPROVE);
            Log.e("response approve", "------>" + strResponse);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // dismiss also when the request failed, otherwise the non-cancelable dialog stays forever
            pd.dismiss();
            try {
                if (strResponse != null && !strResponse.equals("")) {
                    JSONObject jobj = new JSONObject(strResponse);
                    String response_code = jobj.getString(share.TAG_CODE_SUCCESS);
                    String response_msg = jobj.getString(share.TAG_MESSAGE);
                    if (response_code.equals("200")) {
                        ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, "" + response_msg,"Admin_SchoolDetailActivity");
                        dialog.show();
                        // On success the views are set as fillViews would set them for the new
                        // status, and the school object and list row get the same value.
                        if(is_approved.equals("1")) {
                            btn_approve_school.setVisibility(View.GONE);
                            btn_reject_school.setVisibility(View.GONE);
                            btn_status_reject_school.setVisibility(View.GONE);
                            btn_status_approve_school.setVisibility(View.VISIBLE);
                            share.shareschool.setIs_approved("1");
                            Admin_SchoolActivity.schoollist.get(pos).setIs_approved("1");
                            Admin_SchoolActivity.school_adapter.notifyItemChanged(pos);
                        }else if(is_approved.equals("2")) {
                            btn_approve_school.setVisibility(View.GONE);
                            btn_reject_school.setVisibility(View.GONE);
                            btn_status_approve_school.setVisibility(View.GONE);
                            btn_status_reject_school.setVisibility(View.VISIBLE);
                            share.shareschool.setIs_approved("2");
                            Admin_SchoolActivity.schoollist.get(pos).setIs_approved("2");
                            Admin_SchoolActivity.school_adapter.notifyItemChanged(pos);
                            // Rejecting locks both spinners, as fillViews does for status "2".
                            spinner_mandir.setEnabled(false);
                            spinner_distributor.setEnabled(false);
                        }
                    } else {
                        String msg=""+response_msg;
                        ErrorDialog dialog = new ErrorDialog(Admin_SchoolDetailActivity.this, msg, "");
                        dialog.show();
                    }
                } else {
                    new ErrorDialog(Admin_SchoolDetailActivity.this, "" + getText(R.string.error_internet_conn), "").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorDialog(Admin_SchoolDetailActivity.this, "" + getText(R.string.try_again), "").show();
            }
        }
    }
}
