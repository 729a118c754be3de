/*
 * Changes driver4's password through settings, expects the success toast and the login screen, and
 * then logs in with the new password. It is a class of its own because the server is shared per
 * class: the changed password would otherwise break every later login that uses PASSWORD.
 */
package com.allevel.logistics.jsSales;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.MainActivity;
import com.allevel.logistics.jsSales.activity.user.SetActivity;
import com.allevel.logistics.jsSales.activity.user.UpdatePwdActivity;
import com.allevel.logistics.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Changing the password (its own class: it changes driver4's password on this class's server). */
public class SalesPasswordTest extends SalesTestBase {

    @Test
    public void aChangedPasswordLogsOutAndIsTheOneThatLogsInNext() {
        SetActivity settings = open(tab(home(), 3).findViewById(R.id.ll_set));
        UpdatePwdActivity change = open(settings.findViewById(R.id.ll_pwd));
        type(change, R.id.et_pwd_o, PASSWORD);
        type(change, R.id.et_pwd, "tanker2024");
        type(change, R.id.et_repwd, "tanker2024");
        click(change, R.id.tv_submit);
        toast("密码修改成功！");
        // The password change itself opens the login screen; next() fails if it does not.
        LoginActivity login = next();

        type(login, R.id.etPhone, "driver4");
        type(login, R.id.et_pwd, "tanker2024");
        click(login, R.id.tvLogin);
        // Only the new password is used here, so reaching MainActivity shows the server took the
        // change.
        assertEquals(MainActivity.class, next().getClass());
    }
}
