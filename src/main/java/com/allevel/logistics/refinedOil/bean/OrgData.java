/*
 * Serializable record of one organization: its key id, name and parent.
 */
package com.allevel.logistics.refinedOil.bean;

import java.io.Serializable;

public class OrgData implements Serializable {
    private String keyId;
    private String eccOrgaName;
    /**
     * The parent is held as a String rather than an OrgData reference, so any tree of
     * organizations must be built outside this class.
     */
    private String dicOrganizationParent;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getEccOrgaName() {
        return eccOrgaName;
    }

    public void setEccOrgaName(String eccOrgaName) {
        this.eccOrgaName = eccOrgaName;
    }

    public String getDicOrganizationParent() {
        return dicOrganizationParent;
    }

    public void setDicOrganizationParent(String dicOrganizationParent) {
        this.dicOrganizationParent = dicOrganizationParent;
    }
}
