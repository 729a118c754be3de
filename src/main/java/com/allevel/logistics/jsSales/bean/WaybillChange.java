/*
 * Carries one change entry as a serializable bean. It holds paired before and after values for two
 * people's names and phones, plus a reason, a creation time and the two location names. Each
 * getter returns exactly what its setter stored, with no checks. Nothing enforces that a before
 * value differs from its after value or that both halves are set. All fields are strings,
 * including the creation time and the id.
 */
package com.allevel.logistics.jsSales.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or retyping a field changes it, and streams written with the old shape then fail to
 * deserialize.
 */
public class WaybillChange implements Serializable {
    //变更后的司机姓名
    private String afterDriverName;
    //变更后的司机电话
    private String afterDriverPhone;
    //变更后的押运员姓名
    private String afterEscortName;
    //变更后的押运员电话
    private String afterEscortPhone;
    //变更说明
    private String alterReason;
    //申请变更日期
    private String gmtCreate;
    //变更主键id
    private String id;
    //装货单位名称
    private String loadLocalName;
    //变更前的司机姓名
    private String preDriverName;
    //变更前的司机电话
    private String preDriverPhone;
    //变更前的押运员姓名
    private String preEscortName;
    //变更前的押运员电话
    private String preEscortPhone;
    //卸货单位名称
    private String unLoadLocalName;

    public String getAfterDriverName() {
        return afterDriverName;
    }

    public void setAfterDriverName(String afterDriverName) {
        this.afterDriverName = afterDriverName;
    }

    public String getAfterDriverPhone() {
        return afterDriverPhone;
    }

    public void setAfterDriverPhone(String afterDriverPhone) {
        this.afterDriverPhone = afterDriverPhone;
    }

    public String getAfterEscortName() {
        return afterEscortName;
    }

    public void setAfterEscortName(String afterEscortName) {
        this.afterEscortName = afterEscortName;
    }

    public String getAfterEscortPhone() {
        return afterEscortPhone;
    }

    public void setAfterEscortPhone(String afterEscortPhone) {
        this.afterEscortPhone = afterEscortPhone;
    }

    public String getAlterReason() {
        return alterReason;
    }

    public void setAlterReason(String alterReason) {
        this.alterReason = alterReason;
    }

    /**
     * Returns the creation time as the raw string that was set. Callers that sort or compare
     * entries by time must parse it themselves, since string comparison need not follow time
     * order.
     */
    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    /**
     * id is a String, so equality between entries must use equals, not ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoadLocalName() {
        return loadLocalName;
    }

    public void setLoadLocalName(String loadLocalName) {
        this.loadLocalName = loadLocalName;
    }

    public String getPreDriverName() {
        return preDriverName;
    }

    public void setPreDriverName(String preDriverName) {
        this.preDriverName = preDriverName;
    }

    public String getPreDriverPhone() {
        return preDriverPhone;
    }

    public void setPreDriverPhone(String preDriverPhone) {
        this.preDriverPhone = preDriverPhone;
    }

    public String getPreEscortName() {
        return preEscortName;
    }

    public void setPreEscortName(String preEscortName) {
        this.preEscortName = preEscortName;
    }

    public String getPreEscortPhone() {
        return preEscortPhone;
    }

    public void setPreEscortPhone(String preEscortPhone) {
        this.preEscortPhone = preEscortPhone;
    }

    public String getUnLoadLocalName() {
        return unLoadLocalName;
    }

    public void setUnLoadLocalName(String unLoadLocalName) {
        this.unLoadLocalName = unLoadLocalName;
    }
}
