/*
 * Shows, read-only, the standards of the report held in share.sharestudent, one row each with the
 * standard, its total and its viewed count. The list is read in the constructor, so
 * share.sharestudent must be set before the adapter is created, as AdapterStudentData's row tap
 * does.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Model.Standard;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import java.util.ArrayList;

public class AdapterUpdateStandard extends RecyclerView.Adapter<AdapterUpdateStandard.MyViewHolder> {
    Activity activity;
    AdapterStandards.MyViewHolder myViewHolder;
    public static ArrayList<Standard> studentdatalist;


    public AdapterUpdateStandard(Activity activity) {
        this.activity = activity;
        // Keeps the object returned by getStandards in a public static field; the row count and
        // the contents come from it at bind time.
        studentdatalist = share.sharestudent.getStandards();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_update_standard, parent, false);

        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Concatenating with an empty string turns each value into text, and a null field shows
        // "null".
        holder.chk_satndard.setText("" + studentdatalist.get(position).getStd());
        holder.txt_tot.setText("" + studentdatalist.get(position).getTotal_student());
        holder.txt_viewed.setText("" + studentdatalist.get(position).getView_student());
    }

    @Override
    public int getItemCount() {
        return studentdatalist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chk_satndard, txt_tot, txt_viewed;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            chk_satndard = itemView.findViewById(R.id.chk_satndard);
            txt_tot = itemView.findViewById(R.id.txt_tot);
            txt_viewed = itemView.findViewById(R.id.txt_viewed);

        }
    }
}
