package com.lanbevel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lanbevel.Activity.HomeActivity;
import com.lanbevel.Activity.LoginActivity;
import com.lanbevel.AppTestCase;
import com.lanbevel.R;
import com.lanbevel.Share.share;

import org.junit.Test;

public class SessionJobsTest extends AppTestCase {

    @Test
    public void schoolLoginStoresProfileAndOpensHome() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.edt_password)).setText("school123");
        click(login, R.id.btn_login);
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals(4, tinyDB().getInt(share.SCHOOL_ID));
        assertEquals(2, tinyDB().getListObject(share.STANDARD).size());
        assertTrue(textOf(home.getWindow().getDecorView()).contains("Rajpur Primary School"));
    }
}
