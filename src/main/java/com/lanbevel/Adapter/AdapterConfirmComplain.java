/*
 * Binds a list of complaint records to rows that show a title, a comment and a school name;
 * tapping a row does nothing.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Model.ConfirmComplain;
import com.lanbevel.R;

import java.util.ArrayList;

public class AdapterConfirmComplain extends RecyclerView.Adapter<AdapterConfirmComplain.MyViewHolder> {

    Activity activity;
    /**
     * The field is static, so each new adapter's list replaces the one every instance reads.
     */
    public static ArrayList<ConfirmComplain> confirrmCompain = new ArrayList<>();

    public AdapterConfirmComplain(Activity activity, ArrayList<ConfirmComplain> confirrmCompain) {
        this.activity = activity;
        this.confirrmCompain = confirrmCompain;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, comment, sch_name;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.titlee);
            comment = (TextView) view.findViewById(R.id.commentt);
            sch_name = (TextView) view.findViewById(R.id.sch_name);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_confirm_complain, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // Each value has leading and trailing whitespace trimmed before display.
        holder.title.setText(confirrmCompain.get(position).getTitle().toString().trim());
        holder.comment.setText(confirrmCompain.get(position).getComment().toString().trim());
        holder.sch_name.setText(confirrmCompain.get(position).getSchool_name().toString().trim());


        // The listener body is empty, so a tap runs no code of its own.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return confirrmCompain.size();
    }
}
