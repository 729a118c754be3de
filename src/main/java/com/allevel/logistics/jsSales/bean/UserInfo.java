/*
 * Logged-in sales user with account, type, real name and token. It is kept Serializable so it can
 * be written to a file and read back.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;

/**
 * The logged-in sales user. Login fills it and saves it to a file, so it must stay Serializable.
 */
public class UserInfo implements Serializable {
    /**
     * Every field must stay serializable; Strings are, and a field of another kind would make
     * writing fail. No serialVersionUID is declared, so changing the fields changes the computed
     * one, and a user saved earlier no longer reads back.
     */
    private String account;
    private String accountType;
    private String realName;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
