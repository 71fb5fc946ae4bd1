/*
 * Opens the complaint screen from its layout, installs the toolbar as action bar, then clears the
 * title and shows the up arrow.
 */
package com.lanbevel.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.R;

public class Admin_ViewComplainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_view_complain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpActionBar();
    }

    /**
     * Must run after setSupportActionBar, otherwise getSupportActionBar returns null.
     */
    private void setUpActionBar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
