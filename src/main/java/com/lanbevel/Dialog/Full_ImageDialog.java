/*
 * Shows one image, given by path or URI, filling the screen with a close button. The constructor
 * prepares Universal Image Loader options: cache in memory and on disk, decode as RGB_565, and
 * show the img_def drawable while loading, on failure and for an empty URI. onCreate sizes the
 * window and hands the path and options to the shared ImageLoader instance.
 */
package com.lanbevel.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.lanbevel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Full_ImageDialog extends Dialog {
    Context mContext;
    DisplayImageOptions options;
    ImageView img_full_dlg,img_border;
    String img_path;
    int imgFinalHeight =0,imgFinalWidth =0;
    ViewTreeObserver vto;

    public Full_ImageDialog(Context mContext, String img_path) {
        super(mContext);
        this.mContext=mContext;
        this.img_path=img_path;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_full_image);

        // Set after setContentView so the window covers the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The back key closes the dialog but a tap outside does not; the close icon also dismisses
        // it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        img_full_dlg=(ImageView)findViewById(R.id.img_full_dlg);
        img_border=(ImageView)findViewById(R.id.img_border);
        // Loads asynchronously, and the placeholder shows until the image arrives or fails.
        ImageLoader.getInstance().displayImage(img_path,img_full_dlg, options);

        ImageView img_close_dlg=(ImageView)findViewById(R.id.img_close_dlg);
        img_close_dlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
