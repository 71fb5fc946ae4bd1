/*
 * Admin menu screen: it logs the stored IS_TYPE and MANDIR_ID values, binds four text tiles and an
 * image, then wires each tile. Three tiles open the admin school, prasang and complaint screens,
 * and the fourth shows a LogoutDialog. The image is resized once, after its first layout pass, to
 * a fixed width-to-height ratio.
 */
package com.lanbevel.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.Dialog.LogoutDialog;
import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;

public class Admin_HomeActivity extends AppCompatActivity {

    private TextView txt_school,txt_prasangs,txt_complains,txt_admin_logout;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin__home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        TinyDB tinyDB = new TinyDB(Admin_HomeActivity.this);
        Log.e("ADMIN_TYPE", ""+tinyDB.getString(share.IS_TYPE));
        Log.e("MANDIR_ID", ""+tinyDB.getString(share.MANDIR_ID));

        initviews();
        initviewActions();
    }

    /*
    * initialize the views*/
    private void initviews() {
        txt_school = (TextView) findViewById(R.id.txt_school);
        txt_prasangs = (TextView) findViewById(R.id.txt_prasangs);
        txt_complains = (TextView) findViewById(R.id.txt_complains);
        txt_admin_logout = (TextView) findViewById(R.id.txt_admin_logout);
        imageView = (ImageView) findViewById(R.id.imageView_admin);
    }

    /*
    * Giving actions to views*/
    private void initviewActions() {

        // The listener removes itself on its first call so the resize runs only once; the newer
        // remove method exists only from Jelly Bean, and older releases need the deprecated name.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Height and width of the image view
                    int width = 0, height = 0;

                    // Pins the height to the measured value and derives width as 0.590 of it, cut
                    // down by the int cast: a height of 200 gives width 118, and 150 gives 88
                    // (88.5 truncated).
                    height = imageView.getMeasuredHeight();
                    imageView.getLayoutParams().height = height;

                    width = (int) (height * 0.590);
                    imageView.getLayoutParams().width = width;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each tile starts its screen on top of this one without finishing it, so back returns to
        // this menu.
        txt_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Admin_HomeActivity.this, Admin_SchoolActivity.class);
                startActivity(i);
            }
        });

        txt_prasangs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Admin_HomeActivity.this, Admin_PrasangActivity.class);
                startActivity(i);
            }
        });

        txt_complains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Admin_HomeActivity.this, Admin_ComplainActivity.class);
                startActivity(i);
            }
        });

        txt_admin_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutDialog dialog = new LogoutDialog(Admin_HomeActivity.this,"Logout");
                dialog.show();
            }
        });

    }
}
