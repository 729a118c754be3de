/*
 * Plain holder with a getter and setter per field, so it can be filled one field at a time and
 * then written whole with Java serialization. That write covers every field, token and identity
 * included, since none is transient, so a new field needs a Serializable type. With no
 * serialVersionUID declared, the id is derived from the class, and changing its fields can stop a
 * file saved earlier from reading back. hasMobile is boxed and may be null.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in driver. Login fills it and saves it to a file, so it must stay Serializable.
 */
public class UserInfo implements Serializable {
    private String account;
    private String driverNo;
    private String entityName;
    private Boolean hasMobile;
    private String serviceId;
    private String username;
    private List<String> identity;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Boolean getHasMobile() {
        return hasMobile;
    }

    public void setHasMobile(Boolean hasMobile) {
        this.hasMobile = hasMobile;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getIdentity() {
        return identity;
    }

    public void setIdentity(List<String> identity) {
        this.identity = identity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
