/*
 * Holds the session user: the request token, account and driver identifiers, role information and
 * two boxed flags. It is Serializable with a fixed serialVersionUID, so a saved instance can be
 * read back by later builds as long as the field types stay compatible. Every field can be null,
 * and the identity list is kept by reference.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in refined-oil user, as login and the user refresh return it and as it is saved to
 * its file. driverType 1 is a driver of the fleet; identity lists DRIVER and/or ESCORT.
 */
public class UserInfo implements Serializable {
    /**
     * Stored as plain text and serialized with the rest of the object.
     */
    private String token;
    private String account;
    private String driverNo;
    private Integer driverType;
    private List<String> identity;
    /**
     * Boxed Boolean, so null, true and false are all possible; unboxing a null value throws.
     */
    private Boolean hasMobile;
    private String username;
    private String entityName;
    private String serviceId;
    private Boolean hasFaceToken;

    /**
     * Pinned so serialization no longer depends on the computed class hash; changing it makes
     * every previously saved file unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public Integer getDriverType() {
        return driverType;
    }

    public void setDriverType(Integer driverType) {
        this.driverType = driverType;
    }

    public List<String> getIdentity() {
        return identity;
    }

    public void setIdentity(List<String> identity) {
        this.identity = identity;
    }

    public Boolean getHasMobile() {
        return hasMobile;
    }

    public void setHasMobile(Boolean hasMobile) {
        this.hasMobile = hasMobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Boolean getHasFaceToken() {
        return hasFaceToken;
    }

    public void setHasFaceToken(Boolean hasFaceToken) {
        this.hasFaceToken = hasFaceToken;
    }

}
