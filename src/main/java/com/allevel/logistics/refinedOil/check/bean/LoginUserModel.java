/*
 * Holds one employee record whose role data comes in two forms, a userRoles string and a roles
 * list of RolesBean. Neither class has setters, so the fields are only filled by a reader writing
 * them directly, and every boxed field reads as null when the record omits it.
 */
package com.allevel.logistics.refinedOil.check.bean;

import java.util.List;

/**
 * The employee record of the check server (uaa/user/fuse/employee/{driverNo}), read by Gson.
 */
public class LoginUserModel {
    private Long id;
    private String employeeCode;
    private String employeeName;
    private String phone;
    private Long useOrganization;
    private Long orgCode;
    private Long orgCodeSec;
    private Long orgCodeDist;
    /**
     * userRoles and roles are separate fields; nothing here derives one from the other.
     */
    private String userRoles;
    private List<RolesBean> roles;

    public Long getId() {
        return id;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getPhone() {
        return phone;
    }

    public Long getUseOrganization() {
        return useOrganization;
    }

    public Long getOrgCode() {
        return orgCode;
    }

    public Long getOrgCodeSec() {
        return orgCodeSec;
    }

    public Long getOrgCodeDist() {
        return orgCodeDist;
    }

    public String getUserRoles() {
        return userRoles;
    }

    public List<RolesBean> getRoles() {
        return roles;
    }

    /**
     * One role entry with getters only; its id is boxed and null when absent.
     */
    public static class RolesBean {
        private Long id;
        private String name;
        private String value;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
