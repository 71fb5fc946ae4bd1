/*
 * Shows a scrollable list of schools, one row per School, with its name, a built address line and
 * a colored approval status. The adapter reads the caller's list directly in getItemCount and in
 * every bind, so changes to that list appear once the adapter is notified. Tapping a row stores
 * that school in the static share.shareschool field and opens Admin_SchoolDetailActivity, which
 * receives the row position as a string extra.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.Admin_SchoolDetailActivity;
import com.lanbevel.Model.School;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import java.util.ArrayList;

public class Adapter_School extends RecyclerView.Adapter<Adapter_School.MyViewHolder> {

    /**
     * Used both to read string and color resources while binding and to start the detail activity
     * on click.
     */
    Activity activity;
    /**
     * The constructor replaces this with the caller's list, so the adapter works on that same list
     * object.
     */
    ArrayList<School> schoolArrayList = new ArrayList<>();

    public Adapter_School(Activity activity, ArrayList<School> schoollist) {
        this.activity = activity;
        this.schoolArrayList = schoollist;

    }

    @Override
    public Adapter_School.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_school, parent, false);

        return new Adapter_School.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView sch_name_row, txt_address_row, txt_approve_row;
        public RelativeLayout rlout_data_school;

        public MyViewHolder(View view) {
            super(view);

            sch_name_row = (TextView) view.findViewById(R.id.sch_name_row);
            txt_address_row = (TextView) view.findViewById(R.id.txt_address_row);
            txt_approve_row = (TextView) view.findViewById(R.id.txt_approve_row);

            rlout_data_school = (RelativeLayout) view.findViewById(R.id.rlout_data_school);

        }
    }

    @Override
    public void onBindViewHolder(final Adapter_School.MyViewHolder holder, final int position) {
        // The empty-string prefix turns the value into text, so a null name shows as "null"
        // instead of throwing.
        holder.sch_name_row.setText("" + schoolArrayList.get(position).getSchool_name());

        // Each non-empty part is title-cased (first letter upper, the rest lower) and appended
        // with a trailing ", "; for example village "HILL", an empty taluka and district "river"
        // give "At : Hill, Dist : River, ".
        String address = "";
        if (!schoolArrayList.get(position).getVillage().toString().equals("")) {
            String name = schoolArrayList.get(position).getVillage().toString();
            String capitalized_name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
            address = address + "At : " + capitalized_name + ", ";
        }
        if (!schoolArrayList.get(position).getTaluka().toString().equals("")) {
            String capitalized_name = "";
            String name = schoolArrayList.get(position).getTaluka().toString();
            capitalized_name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
            address = address + "Ta : " + capitalized_name + ", ";
        }
        if (!schoolArrayList.get(position).getDistrict().toString().equals("")) {
            String capitalized_name = "";
            String name = schoolArrayList.get(position).getDistrict().toString();
            capitalized_name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
            address = address + "Dist : " + capitalized_name + ", ";
        }

        holder.txt_address_row.setText(""+address);

        // Status codes map "1" to approved in green, "2" to rejected in red and "0" to no action
        // in light yellow.
        if (schoolArrayList.get(position).getIs_approved().toString().equals("1")) {
            holder.txt_approve_row.setText("" + activity.getText(R.string.approve));
            holder.txt_approve_row.setTextColor(activity.getResources().getColor(R.color.green));
        } else if (schoolArrayList.get(position).getIs_approved().toString().equals("2")) {
            holder.txt_approve_row.setText("" + activity.getText(R.string.reject));
            holder.txt_approve_row.setTextColor(activity.getResources().getColor(R.color.red));
        } else if (schoolArrayList.get(position).getIs_approved().toString().equals("0")) {
            holder.txt_approve_row.setText("" + activity.getText(R.string.no_action));
            holder.txt_approve_row.setTextColor(activity.getResources().getColor(R.color.yellow_light));
        }

        // A new listener is set on every bind, replacing the one left from the row's earlier use.
        holder.rlout_data_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected school travels through the static field rather than the intent, so
                // the detail screen must read share.shareschool.
                share.shareschool = schoolArrayList.get(position);
                Intent intent = new Intent(activity, Admin_SchoolDetailActivity.class);
                intent.putExtra("position","" + position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return schoolArrayList.size();
    }
}
