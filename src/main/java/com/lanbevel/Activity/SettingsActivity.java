/*
 * Settings screen with two tappable rows: one opens School_ChangePasswordActivity, the other shows
 * a LogoutDialog titled "Logout". The action bar's up arrow acts as back, so the screen closes.
 */
package com.lanbevel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevel.Dialog.LogoutDialog;
import com.lanbevel.R;

public class SettingsActivity extends AppCompatActivity {

    private TextView txt_change_password, txt_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run first, because the listeners are attached to the fields it fills, and
        // those fields are null before it runs.
        initViews();
        initViewsAction();
    }

    private void initViews() {
        txt_change_password = (TextView) findViewById(R.id.txt_change_password);
        txt_logout = (TextView) findViewById(R.id.txt_logout);
    }

    private void initViewsAction() {
        txt_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity and this screen stays on the back stack beneath
                // it.
                Intent intent = new Intent(SettingsActivity.this, School_ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog dialog = new LogoutDialog(SettingsActivity.this, "Logout");
                dialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the up arrow as handled; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
