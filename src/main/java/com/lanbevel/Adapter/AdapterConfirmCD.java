/*
 * Shows confirmed CD entries in a RecyclerView and turns row taps into navigation or a delete
 * prompt. Each row shows a title and a date. Tapping a row stores its title in share and opens
 * CDDetailActivity with the row's ids as extras. The delete icon appears only for rows with no
 * reports; tapping it stores the row's id and position in share, then opens a LogoutDialog tagged
 * DeleteSabhaCd.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.CDDetailActivity;
import com.lanbevel.Dialog.LogoutDialog;
import com.lanbevel.Model.ConfirmCD;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import java.util.ArrayList;

public class AdapterConfirmCD extends RecyclerView.Adapter<AdapterConfirmCD.MyViewHolder> {

    Activity activity;
    /**
     * The field is static, so the list each constructor passes in replaces the one seen by every
     * adapter instance and by any code that reads AdapterConfirmCD.confirmlist.
     */
    public static ArrayList<ConfirmCD> confirmlist = new ArrayList<>();

    public AdapterConfirmCD(Activity activity, ArrayList<ConfirmCD> confirmlist) {

        this.activity = activity;
        this.confirmlist = confirmlist;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_cd_name, txt_cd_retrive_date;
        public ImageView img_del_sabhacd;
        public LinearLayout lout_confirm_cd;

        public MyViewHolder(View view) {
            super(view);
            lout_confirm_cd = (LinearLayout) view.findViewById(R.id.lout_confirm_cd);
            txt_cd_name = (TextView) view.findViewById(R.id.txt_cd_name);
            txt_cd_retrive_date = (TextView) view.findViewById(R.id.txt_cd_retrive_date);
            img_del_sabhacd = (ImageView) view.findViewById(R.id.img_del_sabhacd);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_confirm_cd, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        holder.txt_cd_name.setText("" + confirmlist.get(position).getCd_title());
        holder.txt_cd_retrive_date.setText("" + confirmlist.get(position).getDate());


        holder.lout_confirm_cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before opening the detail; it stays false until something, such as
                // UpdateStudentDataActivity's Back handler, sets it again.
                share.IS_BACK_CDDETAIL = false;
                share.CD_NAME = confirmlist.get(position).getCd_title();
                Intent i = new Intent(activity, CDDetailActivity.class);
                i.putExtra("cd_title", "" + confirmlist.get(position).getCd_title());
                i.putExtra("school_cd_id", "" + confirmlist.get(position).getSchool_cd_id());
                i.putExtra("sabha_cd_id", "" + confirmlist.get(position).getSabha_cd_id());
                activity.startActivity(i);
            }
        });

        // The report count is compared as a string: "0" shows the delete icon, and any other text,
        // such as "3", hides it. Both branches are needed because recycled holders keep the
        // visibility set for an earlier row.
        if (confirmlist.get(position).getReport_count().equals("0")) {
            holder.img_del_sabhacd.setVisibility(View.VISIBLE);
        } else {
            holder.img_del_sabhacd.setVisibility(View.GONE);
        }

        holder.img_del_sabhacd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row's school_cd_id is what gets stored for deletion, and position is the
                // index captured at bind time.
                share.DEL_SABHA_CD_ID = confirmlist.get(position).getSchool_cd_id();
                share.DEL_CD_POS = position;
                new LogoutDialog(activity, "DeleteSabhaCd").show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return confirmlist.size();
    }

    /**
     * Appends to the end and rebinds every row, which also refreshes the positions captured by the
     * click listeners.
     */
    public void updateCDData(ConfirmCD confirmCD) {
        confirmlist.add(confirmCD);
        notifyDataSetChanged();
    }
}
