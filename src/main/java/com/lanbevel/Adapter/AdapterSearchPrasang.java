/*
 * Lists prasang entries as rows of image, school name and title, using AdapterConfirmPrasang's
 * holder type and the row_confirm_prasang layout. On a tap, the tapped entry's fields go into
 * static share fields and intent extras, and then PrasangDetailAddActivity opens. The entry list
 * sits in a static field, so creating a new adapter replaces the list that every instance reads.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.PrasangDetailAddActivity;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterSearchPrasang extends RecyclerView.Adapter<AdapterConfirmPrasang.MyViewHolder> {

    Activity activity;
    /**
     * The field is static: the constructor's assignment overwrites it for all instances, and
     * getItemCount reads the most recently passed list.
     */
    public static ArrayList<CinfirmPrasang> conirmprasang = new ArrayList<>();
    DisplayImageOptions options;
    /**
     * Copied into share.from_search on each tap, so the detail screen can tell which kind of list
     * launched it.
     */
    boolean from_search = false;

    public AdapterSearchPrasang(Activity activity, ArrayList<CinfirmPrasang> conirmprasang, boolean from_search) {
        this.activity = activity;
        this.conirmprasang = conirmprasang;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.from_search = from_search;

    }

    @NonNull
    @Override
    public AdapterConfirmPrasang.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_confirm_prasang, parent, false);
        AdapterConfirmPrasang.MyViewHolder viewHolder = new AdapterConfirmPrasang.MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterConfirmPrasang.MyViewHolder holder, final int position) {


        ImageLoader.getInstance().displayImage(conirmprasang.get(position).getImage(), holder.img1, options);
        // The font is loaded from the krishnaunin.TTF asset on every bind and is applied only to
        // the title view.
        Typeface tf_verybold = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "krishnaunin.TTF");
        holder.scl_desc.setTypeface(tf_verybold);
        // Calling toString on the school name throws if the name is null.
        holder.scl_name.setText("" + conirmprasang.get(position).getSchool_name().toString());
        // An empty title still clears the view explicitly, so a recycled row never keeps the
        // previous row's title. A null title throws on equals.
        if (!conirmprasang.get(position).getTitle().equals("")) {
            holder.scl_desc.setText("" + conirmprasang.get(position).getTitle());
        } else {
            holder.scl_desc.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // These static fields are written before startActivity, so the detail screen can
                // read them when it starts.
                share.from_search = from_search;
                share.Current_pager_item = position;

                String title = conirmprasang.get(position).getTitle();

                String school_name = conirmprasang.get(position).getSchool_name();
                // Calling toString on the school id or the image throws if either is null, and the
                // tap then crashes before navigating.
                String id = conirmprasang.get(position).getSchool_id().toString();
                String img = conirmprasang.get(position).getImage().toString();
                conirmprasang.get(position).getTitle().toString();
                Intent intent = new Intent(activity, PrasangDetailAddActivity.class);
                // Extras carry mixed fields: "title" holds the school name, "titleeee" the entry
                // title, and "desc" getDesc().
                intent.putExtra("id", id);
                intent.putExtra("title", school_name);
                intent.putExtra("titleeee", title);
                intent.putExtra("img", img);
                intent.putExtra("desc", conirmprasang.get(position).getDesc().toString());
                // The image URL is stored both in the "img" extra and in share.Image.
                share.Image = conirmprasang.get(position).getImage().toString();
                activity.startActivity(intent);

            }

        });

    }

    @Override
    public int getItemCount() {
        return conirmprasang.size();
    }

    /**
     * Looks up the image and both text views by id. The prasang_desc view is the one that receives
     * the title.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView scl_name, scl_desc;
        public ImageView img1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img1 = (ImageView) itemView.findViewById(R.id.img);
            scl_name = (TextView) itemView.findViewById(R.id.scl_name);
            scl_desc = (TextView) itemView.findViewById(R.id.prasang_desc);
        }
    }
}
