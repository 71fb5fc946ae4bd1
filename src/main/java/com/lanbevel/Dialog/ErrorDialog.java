/*
 * Shows a full-screen message dialog that cannot be cancelled, with one OK button that either just
 * closes it or also navigates, depending on a redirect key. The three-argument constructor stores
 * the hosting Activity and the key. The two-argument one stores only a Context and the message, so
 * its OK button only dismisses. onCreate builds the window and the text. The OK listener switches
 * on the key to choose between dismissing, clearing flags in share, finishing the activity, and
 * starting HomeActivity, PrasangActivity, LoginActivity or CDDetailActivity.
 */
package com.lanbevel.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbevel.Activity.CDDetailActivity;
import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.LoginActivity;
import com.lanbevel.Activity.PrasangActivity;
import com.lanbevel.R;
import com.lanbevel.Share.share;

public class ErrorDialog extends Dialog {
    Context context;
    String msg;
    /**
     * Matched against the case labels in the OK listener; null or empty means a plain dismiss.
     */
    String redirect;
    /**
     * Set only by the three-argument constructor, and every navigating case below calls
     * startActivity or finish on it, so those keys need that constructor.
     */
    Activity activity;

    public ErrorDialog(Activity activity, String msg, String redirect) {
        super(activity);
        this.activity=activity;
        this.msg = msg;
        this.redirect = redirect;
    }

    public ErrorDialog(Context activity, String msg) {
        super(activity);
        this.context=activity;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog_error layout supply the visible shape
        // instead of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_error);
        // Not cancelable, so the back key and outside taps do nothing and the OK button is the
        // only way to close it.
        setCancelable(false);
        // Stretches the window over the whole screen in both directions, and the 0.5 dim below
        // darkens the activity behind it by half.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        setCancelable(false);

        TextView txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_msg.setText(msg);

        TextView btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the two-argument constructor leaves redirect unset
                if (redirect == null || redirect.equals("")) {
                    dismiss();
                } else {
                    Intent intent = null;
                    // A key that matches no case runs no branch, so nothing calls dismiss and the
                    // dialog stays shown.
                    switch (redirect) {
                        // Each navigating case dismisses first, starts the target screen from the
                        // stored activity, then finishes that activity so Back does not return to
                        // it. For example, "RegisterActivity" opens LoginActivity and closes the
                        // registration screen.
                        case "AddComplainActivity":
                            dismiss();
                            intent=new Intent(activity,HomeActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        // These keys only close the dialog and leave the current screen in place.
                        case "Admin_SchoolDetailActivity":
                            dismiss();
                            break;
                        case "Admin_PrasangDetailActivity":
                            dismiss();
                            break;
                        case "PrasangDetailActivity":
                            dismiss();
                            // The back flag in share is cleared before PrasangActivity is started.
                            share.IS_BACK=false;
                            intent=new Intent(activity,PrasangActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        case "RegisterActivity":
                            dismiss();
                            intent=new Intent(activity,LoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        case "EditPrasangActivity":
                            dismiss();
                            share.IS_BACK=false;
                            intent=new Intent(activity,PrasangActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                        case "Admin_Update_Prasang":
                            dismiss();
                            break;
                        case "SchoolDetailActivity":
                            dismiss();
                            break;
                        case "ChangePasswordActivity":
                                dismiss();
                                intent=new Intent(activity,HomeActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                break;
                        case "School_ChangePassword":
                            // Closes the current screen without starting another, which returns to
                            // whatever is beneath it in the back stack.
                            dismiss();
                            activity.finish();
                            break;
                        case "AddCDDialog":
                            dismiss();
                            break;
                        case "ForgotPasswordDialog":
                            dismiss();
                            break;
                        case "AddStudentSabhaCdDataActivity":
                            dismiss();
                            // Clears the CD-detail flag in share, then finishes the activity
                            // without opening a new one.
                            share.IS_BACK_CDDETAIL=false;
                            activity.finish();
                            break;
                        case "DeleteReport":
                            dismiss();
                            break;
                        case "UpdateStudentDataActivity":
                            dismiss();
                            share.IS_BACK_CDDETAIL=false;
                            // Reopens CDDetailActivity and passes the school CD id, title and
                            // sabha CD id currently held in share as extras.
                            intent=new Intent(activity,CDDetailActivity.class);
                            intent.putExtra("school_cd_id",share.SCHOOL_CD_ID);
                            intent.putExtra("cd_title",share.CD_TITLE);
                            intent.putExtra("sabha_cd_id",share.SABHA_CD_ID);
                            activity.startActivity(intent);
                            activity.finish();
                            break;
                    }
                }
            }
        });

    }
}
