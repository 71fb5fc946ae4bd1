package com.lanbevel.Utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

/*
 * utility
 * It is a utility class contains all customize method details.
 * */
public class utility {


    /***
    *
    * isNetworkConn
    *@param activity activity
    *To Check internet connection available of not.
    ***/
    public static boolean isNetworkConn(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isCheck = false;
        if(cm.getActiveNetworkInfo() == null){
            isCheck = false;
        } else {
            if(cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() ) {
                isCheck =  true;
            } else {
                isCheck =  false;
            }
        }
        return isCheck;
    }
}
