/*
 * Shows image cards for confirmed prasang entries, each with a school name and a title in a font
 * loaded from the app's assets. Images load through Universal Image Loader's shared instance,
 * using the options built in the constructor. Tapping a card records three things in share:
 * whether the list came from search, the tapped position and the image URL. It then opens
 * PrasangDetailAddActivity with the entry's fields as extras.
 */
package com.lanbevel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevel.Activity.PrasangDetailAddActivity;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterConfirmPrasang extends RecyclerView.Adapter<AdapterConfirmPrasang.MyViewHolder> {

    Activity activity;
    /**
     * The field is static, so the list passed to the latest constructor is the one every instance
     * binds and reads on tap.
     */
    public static ArrayList<CinfirmPrasang> conirmprasang = new ArrayList<CinfirmPrasang>();

    DisplayImageOptions options;
    boolean from_search = false;

    public AdapterConfirmPrasang(Activity activity, ArrayList<CinfirmPrasang> conirmprasang, boolean from_search) {
        this.activity = activity;
        this.conirmprasang = conirmprasang;

        // A placeholder drawable shows while loading, on failure and for an empty URI. Results are
        // cached in memory and on disk, and RGB_565 decodes at 2 bytes per pixel instead of 4 for
        // ARGB_8888, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def) // resource or drawable
                .showImageOnFail(R.drawable.img_def) // resource or drawable
                .showImageForEmptyUri(R.drawable.img_def) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Copied into share.from_search each time a card is tapped.
        this.from_search = from_search;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img1;
        public TextView scl_name, scl_desc;


        public MyViewHolder(View view) {
            super(view);

            img1 = (ImageView) view.findViewById(R.id.img);
            scl_name = (TextView) view.findViewById(R.id.scl_name);
            scl_desc = (TextView) view.findViewById(R.id.prasang_desc);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_confirm_prasang, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        ImageLoader.getInstance().displayImage(conirmprasang.get(position).getImage(), holder.img1, options);
        // The description view uses the font stored as krishnaunin.TTF in assets; a new Typeface
        // is created on every bind.
        Typeface typeface = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),"krishnaunin.TTF");
        holder.scl_desc.setTypeface(typeface);
        holder.scl_name.setText("" + conirmprasang.get(position).getSchool_name().toString());
        // The empty-title branch still sets text, because a recycled holder would otherwise keep
        // an earlier row's title.
        if (!conirmprasang.get(position).getTitle().equals(""))
        {
            holder.scl_desc.setText("" + conirmprasang.get(position).getTitle());
        }
        else {
            holder.scl_desc.setText("");
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Log.e("Start","start parasng");

                // These share values are written before the activity starts; position is the index
                // captured at bind time.
                share.from_search = from_search;
                share.Current_pager_item = position;
                String title = conirmprasang.get(position).getTitle();
                String school_name = conirmprasang.get(position).getSchool_name();
                String id = conirmprasang.get(position).getSchool_id().toString();
                String img = conirmprasang.get(position).getImage().toString();
                conirmprasang.get(position).getTitle().toString();
                Intent intent = new Intent(activity, PrasangDetailAddActivity.class);
                intent.putExtra("id", id);
                // The keys differ from their contents: "title" carries the school name, and
                // "titleeee" carries the entry's title.
                intent.putExtra("title", school_name);
                intent.putExtra("titleeee", title);
                intent.putExtra("img", img);
                intent.putExtra("desc", conirmprasang.get(position).getDesc().toString());
                intent.putExtra("co_ordinator", conirmprasang.get(position).getCo_ordinator().toString());
                // The image URL is passed both in the img extra and in share.Image.
                share.Image =conirmprasang.get(position).getImage().toString();
                activity.startActivity(intent);


            }
        });
    }


    @Override
    public int getItemCount() {
        return conirmprasang.size();
    }
}
