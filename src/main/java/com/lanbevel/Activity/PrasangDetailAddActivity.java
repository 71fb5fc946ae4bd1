/*
 * Shows one prasang's title, school name, description and image taken from the launching Intent,
 * plus a ViewPager over either PrasangActivity's or SearchPrasangActivity's static list, chosen by
 * share.from_search. Paging through the main list updates the school name and, on reaching the
 * last loaded item while more remain, asks PrasangActivity to fetch the next batch. A one-time
 * pre-draw listener resizes the image and its border to a fixed aspect ratio.
 */
package com.lanbevel.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lanbevel.Adapter.PrasangCustomPagerAdapter;
import com.lanbevel.Dialog.Full_ImageDialog;
import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrasangDetailAddActivity extends AppCompatActivity {
    TextView descc, titlee1, text_name;
    ImageView edit, back, img_detail,img_border;
    String img, desc, prasang_id, prasang_title, school_name;
    int imgFinalHeight = 0, imgFinalWidth = 0;
    ViewTreeObserver vto;
    DisplayImageOptions options;
    /**
     * Static so other classes can reach the pager and adapter, for example after more items are
     * loaded.
     */
    public static PrasangCustomPagerAdapter customPagerAdapter;
    public static ViewPager viewpager_prasang;
    PrasangDetailAddActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_prasang_detail_add );
        img_border = (ImageView) findViewById(R.id.img_border);
        setToolBar();
        initView();
        vto = img_detail.getViewTreeObserver();
        // The listener removes itself on its first call, so the resize runs once, after layout has
        // measured the image. Height becomes 0.56 of the measured width, truncated: a width of
        // 1080 gives 604. The border gets the same height so it stays aligned with the image.
        vto.addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                img_detail.getViewTreeObserver().removeOnPreDrawListener( this );
                imgFinalHeight = img_detail.getMeasuredHeight();
                Log.e( "ImageView Height", "" + imgFinalHeight );
                imgFinalWidth = img_detail.getMeasuredWidth();

                int height = (int) (imgFinalWidth * 0.56);
                ViewGroup.LayoutParams params = img_detail.getLayoutParams();
                params.height = height;

                img_detail.setLayoutParams( params );

                ViewGroup.LayoutParams params_border = img_border.getLayoutParams();
                params_border.height = height;
                img_border.setLayoutParams( params_border );

                return true;
            }
        } );

    }

    private void initView() {
        // Uses img_def while loading, on failure and for an empty Uri, caches in memory and on
        // disk, and decodes as RGB_565, which takes 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading( R.drawable.img_def )
                .showImageOnFail( R.drawable.img_def )
                .showImageForEmptyUri( R.drawable.img_def )
                .cacheInMemory( true )
                .cacheOnDisk( true )
                .bitmapConfig( Bitmap.Config.RGB_565 )
                .build();
        titlee1 = findViewById( R.id.prasang_title );

        text_name = findViewById( R.id.txt_cd_info );
        img_detail = findViewById( R.id.img_detaill );
        descc = findViewById( R.id.desc_detail );
        viewpager_prasang = findViewById( R.id.viewpager_prasang );
        // The list chosen here must be the same one onPageSelected reads, since both depend on
        // share.from_search.
        if (!share.from_search) {
            customPagerAdapter = new PrasangCustomPagerAdapter( this, PrasangActivity.confirmprasanglist );
        } else {
            customPagerAdapter = new PrasangCustomPagerAdapter( this, SearchPrasangActivity.searchprasanglist );
        }
        viewpager_prasang.setAdapter( customPagerAdapter );

        // Opens at the position saved in share.Current_pager_item.
        viewpager_prasang.setCurrentItem( share.Current_pager_item );
        viewpager_prasang.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e( "TAG", "selected page " + position );
                if (!share.from_search) {
                    text_name.setText( "" + PrasangActivity.confirmprasanglist.get( position ).getSchool_name() );
                    int new_position = position + 1;
                    if (new_position == PrasangActivity.confirmprasanglist.size()) {
                        Log.e( "TAG", "last page " + new_position );
                        if (PrasangActivity.load_data < PrasangActivity.tot_data) {
                            Log.e( "TAG", "IF :" + PrasangActivity.load_data );
                            share.Current_pager_item = position;
                            share.call_from_pager = true;
                            PrasangActivity.getPrasangs( PrasangDetailAddActivity.this );
                        }
                    }
                } else {
                    text_name.setText( "" + SearchPrasangActivity.searchprasanglist.get( position ).getSchool_name() );
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );

        // Both the title and the description use the krishnaunin.TTF font from assets.
        Typeface smal_fonttt = Typeface.createFromAsset( getApplicationContext().getAssets(), "krishnaunin.TTF" );
        descc.setTypeface( smal_fonttt );
        titlee1.setTypeface( smal_fonttt );


        try {
            Intent i = getIntent();
            // The "titleeee" extra fills the title view and the "title" extra fills the school
            // name view; any exception while reading is only printed.
            prasang_id = i.getStringExtra( "id" );

            Log.e( "prasang_id", "->" + prasang_id );
            prasang_title = i.getStringExtra( "titleeee" );
            school_name = i.getStringExtra( "title" );

            Log.e( "prasang_title", "->" + prasang_title );
            Log.e( "school_name", "->" + school_name );
            img = i.getStringExtra( "img" );
            desc = i.getStringExtra( "desc" );

            ImageLoader.getInstance().displayImage( img, img_detail, options );
            titlee1.setText( prasang_title );
            text_name.setText( school_name );
            descc.setText( desc );

            img_detail.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image opens Full_ImageDialog with the same image URL.
                    new Full_ImageDialog( PrasangDetailAddActivity.this, img ).show();
                }
            } );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById( R.id.toolbar_top );
        setSupportActionBar( toolbar );
        getSupportActionBar().setTitle( "" );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        // Every menu item, not only the up arrow, goes back.
        onBackPressed();

        return super.onOptionsItemSelected( menu_item );
    }

    @Override
    public void onBackPressed() {
        // Sets share.IS_BACK to true before returning to the previous screen;
        // PrasangDetailActivity sets it to false on its own back.
        share.IS_BACK = true;
        super.onBackPressed();
    }






}
