/*
 * Checks whether the mobile or wifi network is connected or connecting. When neither is and
 * isAlert is set, it shows an alert on the UI thread of the given Activity. The alert's OK button
 * dismisses it, and also finishes the Activity when isFinish is true.
 */
package com.lanbevel.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanbevel.R;

public class NetworkUtility {

    public static boolean isNetworkAvailable(final Context context, boolean isAlert, final boolean isFinish)
    {
        // A null context returns false without any alert.
        if(context != null){
            boolean isMobAvailable = false;
            boolean isWifiAvailable = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if(connMgr != null){
                NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMobNetAvailable = mobNetInfo != null ? mobNetInfo.isAvailable() : false;

                // When neither network is even available, both flags stay false; otherwise each
                // one is true only if its network is connected or connecting.
                if ((wifiNetInfo == null || !wifiNetInfo.isAvailable()) && !isMobNetAvailable) {
                    isMobAvailable = false;
                    isWifiAvailable = false;
                }
                else {
                    isMobAvailable = mobNetInfo != null ? mobNetInfo.isConnectedOrConnecting() : false;
                    isWifiAvailable = wifiNetInfo != null ? wifiNetInfo.isConnectedOrConnecting() : false;
                }
                // From here on, isMobAvailable means either network is up; for example, wifi
                // connected with mobile off sets it true, and no alert is shown.
                if(isMobAvailable || isWifiAvailable){
                    isMobAvailable = true;
                }
            }

            context.setTheme(R.style.AppTheme);
            if (!isMobAvailable && isAlert) {

                Log.v("TAG", "context : " + context.toString());
                // The alert needs an Activity; for any other context the method still returns
                // false but shows nothing. Posting through runOnUiThread lets callers use it from
                // a background thread.
                if(context instanceof Activity){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertWithFinish((Activity) context, context.getString(R.string.app_name),
                                    context.getString(R.string.network_alert), isFinish);
                        }
                    });
                }

            }
            return isMobAvailable || isWifiAvailable ? true : false;
        }
        return false;

    }
    /**
     * With isFinish false, OK only dismisses the dialog; with isFinish true, it also finishes the
     * given activity.
     */
    public static void showAlertWithFinish(final Activity activity, String strTitle, String message, final boolean isFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(strTitle);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isFinish) {
                            dialog.dismiss();
                            activity.finish();
                        } else{

                            dialog.dismiss();
                        }
                    }
                }).show();
    }

}
