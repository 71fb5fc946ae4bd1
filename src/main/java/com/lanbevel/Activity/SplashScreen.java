/*
 * Shows a splash layout, then after a fixed delay picks the first screen from values saved in
 * TinyDB. onCreate reads the login flag and the password-change marker, logs the display density
 * bucket, and posts a Runnable to a Handler. When the Runnable runs, it starts the home, admin
 * home or login screen based on the saved login type. Each branch that starts a screen also calls
 * finish, so Back does not return to the splash.
 */
package com.lanbevel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevel.R;
import com.lanbevel.Share.TinyDB;
import com.lanbevel.Share.share;

public class SplashScreen extends AppCompatActivity {
    private Boolean is_login;
    /**
     * Delay in milliseconds before the Runnable routes onward; 2000 gives two seconds of splash.
     */
    private static int SPLASH_TIME_OUT = 2000;
    int is_change_pass = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();
        TinyDB tinyDB = new TinyDB(SplashScreen.this);
        Log.e("IS LOGIN  SPLASH", "----->>>>" + tinyDB.getBoolean(share.IS_LOGIN));
        // is_login and is_change_pass are read once here, so the Runnable uses what was stored at
        // launch. The login type is read inside the Runnable instead.
        is_login = tinyDB.getBoolean(share.IS_LOGIN);
        is_change_pass = tinyDB.getInt(share.IS_CHANGE_PASS);

        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        // Only logs which density bucket the screen falls into; a densityDpi that matches none of
        // these constants, such as 420, logs nothing.
        switch (density)
        {
            case DisplayMetrics.DENSITY_LOW:
                Log.e("TAG", "DENSITY_LOW");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.e("TAG", "DENSITY_MEDIUM");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.e("TAG", "DENSITY_HIGH" );
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.e("TAG", "DENSITY_XHIGH");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.e("TAG", "DENSITY_XXHIGH");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.e("TAG", "DENSITY_XXXHIGH");
                break;
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (is_login) {

                    if (tinyDB.getString(share.LOGIN_TYPE).equals(share.SCHOOL)) {

                        // A school login goes home only when the stored marker is exactly 1. Any
                        // other value, such as 0, wipes every TinyDB entry so the next launch
                        // starts logged out, and then opens Login.
                        if (is_change_pass == 1) {
                            Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                            finish();
                        } else {
                            tinyDB.clear();
                            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }



                    } else if (tinyDB.getString(share.LOGIN_TYPE).equals(share.GUEST)) {
                        Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    } else if (tinyDB.getString(share.LOGIN_TYPE).equals(share.ADMIN)) {
                        Intent i = new Intent(SplashScreen.this, Admin_HomeActivity.class);
                        startActivity(i);
                        finish();
                    }

                } else {

                    Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }
}
