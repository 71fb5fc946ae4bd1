/*
 * Builds ViewPager pages for a list of CinfirmPrasang entries, each showing an image with a
 * border, a title, a description, a footer and a coordinator name. instantiateItem inflates a page
 * and sizes the image and its border to a fixed aspect once the view is measured. It then loads
 * the image through Universal Image Loader, fills the texts in a font from the app assets and adds
 * the page to the container. The returned page view itself is the key object that isViewFromObject
 * compares against and destroyItem removes. Tapping the image opens it full screen in
 * Full_ImageDialog.
 */
package com.lanbevel.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanbevel.Dialog.Full_ImageDialog;
import com.lanbevel.Model.CinfirmPrasang;
import com.lanbevel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrasangCustomPagerAdapter extends PagerAdapter {
    /**
     * Overwritten for every page, while each page's listener removes itself through its own
     * ImageView's observer rather than through this field.
     */
    ViewTreeObserver vto;
    LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<CinfirmPrasang> conirmprasang;
    DisplayImageOptions options;
    /**
     * Hold the last measured size of whichever page image was drawn most recently, and all pages
     * share them.
     */
    int imgFinalHeight = 0, imgFinalWidth = 0;

    public PrasangCustomPagerAdapter(Context context, ArrayList<CinfirmPrasang> prasangarray) {
        mContext = context;
        conirmprasang = prasangarray;

        // One option set serves all pages: img_def shows while loading, on failure and for an
        // empty URI, and loaded images are cached in memory and on disk as RGB_565, two bytes per
        // pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_def)
                .showImageOnFail(R.drawable.img_def)
                .showImageForEmptyUri(R.drawable.img_def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return conirmprasang.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view, so a page matches only itself; the cast
        // requires the layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_prasang_pager, container, false);
        final ImageView img_detaill = (ImageView) itemView.findViewById(R.id.img_detaill);
        ImageView img_border=itemView.findViewById(R.id.img_border);
        TextView prasang_title = (TextView) itemView.findViewById(R.id.prasang_title);
        TextView desc_detail = (TextView) itemView.findViewById(R.id.desc_detail);
        TextView tv_prasang_footer = (TextView) itemView.findViewById(R.id.tv_prasang_footer);
        TextView tv_prasang_cordinator = (TextView) itemView.findViewById(R.id.tv_prasang_cordinator);

        vto = img_detaill.getViewTreeObserver();
        // The image has no measured width until layout runs, so its height is set just before the
        // first draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the resize run once per page instead of on
                // every frame.
                img_detaill.getViewTreeObserver().removeOnPreDrawListener(this);
                imgFinalHeight = img_detaill.getMeasuredHeight();
                Log.e("ImageView Height", "" + imgFinalHeight);
                imgFinalWidth = img_detaill.getMeasuredWidth();
                // The height is 0.56 of the width, close to a 16:9 frame; a 1080-pixel-wide image
                // gets 604 (1080 × 0.56 = 604.8, truncated by the cast). The border gets the same
                // height so it frames the image.
                int myheight=(int) (0.56 * imgFinalWidth);

                ViewGroup.LayoutParams params=img_detaill.getLayoutParams();
                params.height=myheight;
                img_detaill.setLayoutParams(params);

                ViewGroup.LayoutParams params1=img_border.getLayoutParams();
                params1.height=myheight;
                img_border.setLayoutParams(params1);


                // Returning true lets this draw pass go ahead.
                return true;
            }
        });


        // Any exception while loading or filling the page is printed, and the page is still added
        // below with whatever was set before the failure.
        try {
            ImageLoader.getInstance().displayImage(conirmprasang.get(position).getImage(), img_detaill, options);

            // Applying font
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "krishnaunin.TTF");
            desc_detail.setTypeface(tf);
            prasang_title.setTypeface(tf);
            tv_prasang_footer.setTypeface(tf);
            tv_prasang_cordinator.setTypeface(tf);


            // Each text is trimmed before display, and an empty value clears the view.
            if (!conirmprasang.get(position).getCo_ordinator().equals("")) {
                String co_ordinator = conirmprasang.get(position).getCo_ordinator().toString().trim();
                Log.e("TAG", "Co-Ordinator -->" + co_ordinator);
                tv_prasang_cordinator.setText("" + co_ordinator);
            } else {
                tv_prasang_cordinator.setText("");
            }



            if (!conirmprasang.get(position).getTitle().equals("")) {
                Log.e("TAG", "Title-->" + conirmprasang.get(position).getTitle().toString().trim());
                prasang_title.setText("" + conirmprasang.get(position).getTitle().toString().trim());
            } else {
                prasang_title.setText("");
            }
            if (!conirmprasang.get(position).getDesc().equals("")) {
                Log.e("TAG", "Desc-->" + conirmprasang.get(position).getDesc().toString().trim());
                desc_detail.setText("" + conirmprasang.get(position).getDesc().toString().trim());
            } else {
                desc_detail.setText("");
            }
            if (!conirmprasang.get(position).getFooter().equals("")) {
                Log.e("TAG", "footer-->" + conirmprasang.get(position).getFooter().toString().trim());
                tv_prasang_footer.setText("" + conirmprasang.get(position).getFooter().toString().trim());
            } else {
                tv_prasang_footer.setText("");
            }


            img_detaill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image URL is read again at tap time from the list, using this page's
                    // position.
                    new Full_ImageDialog(mContext, conirmprasang.get(position).getImage()).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added outside the try so that a failed fill still yields a page for this position.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem returned.
        container.removeView((LinearLayout) object);
    }
}
