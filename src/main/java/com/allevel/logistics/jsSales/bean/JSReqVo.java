/*
 * Request body with an account and a password, filled through setters before it is sent.
 */
package com.allevel.logistics.jsSales.bean;

/**
 * Body of the password login request.
 */
public class JSReqVo {
    /**
     * Unlike the reply beans it has setters, since the app builds it instead of parsing it.
     */
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
