package com.allevel.logistics.ui;

import android.app.Activity;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C1, C2: the start routes to login, and a password login opens the home of the user's business. */
public class StartTest extends AppTestBase {

    @Test
    public void freshStartOpensLoginAndLoginOpensTheSalesHome() {
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, com.allevel.logistics.R.id.etPhone, "driver4");
        type(login, com.allevel.logistics.R.id.et_pwd, PASSWORD);
        click(login, com.allevel.logistics.R.id.tvLogin);
        Activity home = next();
        assertEquals(com.allevel.logistics.jsSales.activity.MainActivity.class, home.getClass());
    }
}
