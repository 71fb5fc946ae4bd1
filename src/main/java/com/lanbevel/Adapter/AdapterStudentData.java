/*
 * Lists student reports as rows of report image, date and a comma-joined list of the report's
 * standards. Tapping a row puts the report into share.sharestudent and opens
 * UpdateStudentDataActivity. A delete icon is made visible when the report's newdate falls on
 * today. Tapping it stores the report id and row position in share.DEL_REPORT_ID and share.DEL_POS
 * and then opens a LogoutDialog in "DeleteReport" mode, which reads the selection from those
 * static fields.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.UpdateStudentDataActivity;
import com.lanbevel.Dialog.LogoutDialog;
import com.lanbevel.Model.Standard;
import com.lanbevel.Model.StudentData;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterStudentData extends RecyclerView.Adapter<AdapterStudentData.MyViewHolder> {
    ArrayList<StudentData> datalist;
    Activity activity;
    String report_id = "";
    DisplayImageOptions options;

    public AdapterStudentData(Activity activity, ArrayList<StudentData> datalist) {
        this.activity = activity;
        this.datalist = datalist;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_studentdata, parent, false);
        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        String std_data = "";
        ArrayList<Standard> standards = new ArrayList<>();
        standards = datalist.get(position).getStandards();
        // Adds ", " after every standard except the last. For example, 5, 6 and 7 give "5, 6, 7",
        // and an empty list gives "".
        for (int i = 0; i < standards.size(); i++) {
            if (i == standards.size() - 1) {
                std_data += standards.get(i).getStd();
            } else {
                std_data += standards.get(i).getStd() + ", ";
            }
        }
        ImageLoader.getInstance().displayImage(datalist.get(position).getImage(), holder.image_report, options);
        holder.txt_rpt_date.setText("" + datalist.get(position).getDate());
        holder.txt_rpt_desc.setText("" + std_data);
        holder.rlout_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report object itself is handed over through a static field rather than as an
                // intent extra.
                share.sharestudent = datalist.get(position);
                Intent i = new Intent(activity, UpdateStudentDataActivity.class);
                activity.startActivity(i);
            }
        });

        try {
            // The date is parsed as dd/MM/yyyy at midnight in the default time zone.
            // DateUtils.isToday then checks whether that instant lies in the current day.
            String report_date = datalist.get(position).getNewdate();
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            Date d = f.parse(report_date);
            long milliseconds = d.getTime();
            Log.e("IS TODAY", "" + DateUtils.isToday(milliseconds));

            if (DateUtils.isToday(milliseconds)) {
                holder.img_del_report.setVisibility(View.VISIBLE);
            } else {
                holder.img_del_report.setVisibility(View.GONE);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The listener is always set, but a GONE icon cannot be tapped, so only rows dated today
        // can start a delete.
        holder.img_del_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.DEL_REPORT_ID = datalist.get(position).getId();

                // Stores the index from bind time, so that value identifies the row to delete.
                share.DEL_POS = position;
                new LogoutDialog(activity,"DeleteReport").show();

            }
        });


    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_rpt_date, txt_rpt_desc;
        public ImageView image_report, img_del_report;
        public RelativeLayout rlout_data;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image_report = itemView.findViewById(R.id.image_report);
            img_del_report = itemView.findViewById(R.id.img_del_report);
            txt_rpt_date = itemView.findViewById(R.id.txt_rpt_date);
            txt_rpt_desc = itemView.findViewById(R.id.txt_rpt_desc);
            rlout_data = itemView.findViewById(R.id.rlout_data);

        }
    }
}
