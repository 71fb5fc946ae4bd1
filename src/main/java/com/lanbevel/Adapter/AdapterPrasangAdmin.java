/*
 * Shows an admin list of prasang entries, one row per item: its image, school name, title,
 * description and a colored approval status. The constructor keeps a reference to the caller's
 * list, so the item count and row contents follow whatever that list holds when RecyclerView next
 * binds. A row tap sends the selection to Admin_PrasangDetailActivity in two ways: the entry
 * object goes into the static share.shareprasang field, and its position goes in a string extra.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.Admin_PrasangDetailActivity;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterPrasangAdmin extends RecyclerView.Adapter<AdapterPrasangAdmin.MyViewHolder> {
    Activity activity;
    ArrayList<CinfirmPrasang> prasanglist = new ArrayList<>();
    DisplayImageOptions options;

    public AdapterPrasangAdmin(Activity activity, ArrayList<CinfirmPrasang> prasanglist) {
        this.activity = activity;
        this.prasanglist = prasanglist;

        // All rows share these options. img_def is shown while loading, on failure and for an
        // empty URI. Bitmaps are cached in memory and on disk and decoded as RGB_565, which uses
        // two bytes per pixel instead of four.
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
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admin_prasangs, parent, false);
        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // The loader fetches the image asynchronously and sets it on img_prasang_all once loaded;
        // until then the placeholder shows.
        ImageLoader.getInstance().displayImage(prasanglist.get(position).getImage(), holder.img_prasang_all, options);
        // Concatenating with an empty string makes a String of any value; a null field becomes the
        // text "null".
        holder.scl_name_prasang.setText(""+prasanglist.get(position).getSchool_name());
        holder.prasang_title_all.setText(""+prasanglist.get(position).getTitle());
        holder.prasang_desc_all.setText(""+prasanglist.get(position).getDesc());
        // Approval code "1" shows approve in green, "2" shows reject in red, and "0" shows no
        // action in light yellow. Any other code sets nothing, so a recycled holder keeps the
        // status text and color of the row it last showed. A null code throws here.
        if (prasanglist.get(position).getApprove().toString().equals("1"))
        {
            holder.prasang_status_all.setText(""+activity.getText(R.string.approve));
            holder.prasang_status_all.setTextColor(activity.getResources().getColor(R.color.green));
        }
        else if (prasanglist.get(position).getApprove().toString().equals("2"))
        {
            holder.prasang_status_all.setText(""+activity.getText(R.string.reject));
            holder.prasang_status_all.setTextColor(activity.getResources().getColor(R.color.red));
        }
        else if (prasanglist.get(position).getApprove().toString().equals("0"))
        {
            holder.prasang_status_all.setText(""+activity.getText(R.string.no_action));
            holder.prasang_status_all.setTextColor(activity.getResources().getColor(R.color.yellow_light));
        }
        // The listener captures the position from bind time, so a tap opens the entry that held
        // that index when the row was bound.
        holder.lout_prasang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.shareprasang = prasanglist.get(position);
                Intent i=new Intent(activity,Admin_PrasangDetailActivity.class);
                // The index goes as text (3 becomes "3"), so the receiver has to read a String
                // extra and parse it.
                i.putExtra("position", ""+position);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return prasanglist.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references without
     * searching the view tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView scl_name_prasang,prasang_title_all,prasang_desc_all,prasang_status_all;
        public ImageView img_prasang_all;
        public LinearLayout lout_prasang;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            scl_name_prasang=itemView.findViewById(R.id.scl_name_prasang);
            prasang_title_all=itemView.findViewById(R.id.prasang_title_all);
            prasang_desc_all=itemView.findViewById(R.id.prasang_desc_all);
            prasang_status_all=itemView.findViewById(R.id.prasang_status_all);
            img_prasang_all=itemView.findViewById(R.id.img_prasang_all);
            lout_prasang=itemView.findViewById(R.id.lout_prasang);

        }
    }
}
