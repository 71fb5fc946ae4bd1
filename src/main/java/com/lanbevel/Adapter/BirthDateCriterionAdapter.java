/*
 * Lists plain text choices, one row per string, and hands each tap back to the caller through
 * OnItemClickListener with the tapped view and its position. The adapter keeps no selection state,
 * and what a choice means is left to the listener given to the constructor.
 */
package com.lanbevel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.R;

import java.util.List;

public class BirthDateCriterionAdapter extends RecyclerView.Adapter<BirthDateCriterionAdapter.MyViewHolder> {
    private List<String> ary_criterion;
    private Context mContext;
    private BirthDateCriterionAdapter.OnItemClickListener mOnItemClickListener;

    public BirthDateCriterionAdapter(Context mContext, List<String> ary_criterion, BirthDateCriterionAdapter.OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.ary_criterion = ary_criterion;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public BirthDateCriterionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_birthdate_criterion, parent, false);
        return new BirthDateCriterionAdapter.MyViewHolder(itemView);
    }

    /**
     * Any exception while binding, such as a position beyond the list, is printed and leaves the
     * row as it was.
     */
    public void onBindViewHolder(BirthDateCriterionAdapter.MyViewHolder holder, final int position) {
        try {

        holder.tv_popup_item.setText(ary_criterion.get(position));

         holder.ll_itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Reports the position captured when this row was bound.
                    mOnItemClickListener.onItemClick(v, position);

                }
            });
          } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getItemCount() {
        return this.ary_criterion.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_itemView;
        TextView tv_popup_item;
        View view_split;

        public MyViewHolder(View view) {
            super(view);
            ll_itemView = view.findViewById(R.id.ll_itemView);
            tv_popup_item = view.findViewById(R.id.tv_popup_item);
            view_split = view.findViewById(R.id.view_split);
        }
    }

    /**
     * Implemented by the screen that owns the list so it can react to the chosen row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
