/*
 * Stores and reads the logged-in user's profile, tokens, organisation codes and roles as string or
 * long entries in the APISP.getInstance() store, each under a fixed key constant. setUserManager
 * copies a LoginUserModel into those entries and joins its roles into comma-separated id, name and
 * value strings. The role checks read the stored USER_ROLES or ROLES_ID string on every call and
 * match it against the ROLE_ codes. getPermissions, getIsDriver, getIsChecker and getCheckerType
 * turn those checks into numeric or string codes. Nothing is cached in the class, so each getter
 * sees the latest write.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.util.Log;

import com.allevel.logistics.refinedOil.check.bean.LoginUserModel;

public class UserManager {
    /**
     * Keys under which each value is saved in the APISP store; renaming one leaves any value
     * already saved under the old key unreachable through these accessors.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String CLIENTID = "clientId";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String LOGIN_STATUS = "login_status";
    private static final String NAME = "name";
    private static final String USEORGANIZATION = "useOrganization";
    private static final String PHONE = "phone";
    private static final String ROLES_ID = "roles_id";
    private static final String ROLES_NAME = "roles_name";
    private static final String ROLES_VALUE = "roles_value";
    private static final String ENDTIME = "end_time";
    private static final String USER_ROLES = "user_roles";
    private static final String ORGCODE = "orgCode";
    private static final String ORGCODESEC = "orgCodeSec";
    private static final String ORGCODEDIST = "orgCodeDist";
    private static final String EMPLOYEECODE = "employeeCode";
    private static final String DEPART_STATES = "depart_states";

    /**
     * Role codes matched against the stored USER_ROLES string, by substring in the get methods and
     * by exact equality in the getOnly methods.
     */
    private static final String ESCORT = "ROLE_1008";//押运员
    private static final String DISPATCHER = "ROLE_1039";//调度员
    private static final String DRIVER = "ROLE_1007";//司机
    private static final String ADMINISTRATORS = "ROLE_1002";//机构管理员
    private static final String CHECKER = "ROLE_1044";//复核员
    private static final String TASKE="NO";
    /**
     * Each setter writes one value under its key and overwrites whatever was stored there before;
     * Long values go through the same edit call as strings.
     */
    public static void setUseOrganization(Long data){
        APISP.getInstance().edit(USEORGANIZATION,data);
    }

    public static void  setUsername(String data) {
        APISP.getInstance().edit(USERNAME,data);
    }
    public static void  setPassword(String data) {
        APISP.getInstance().edit(PASSWORD,data);
    }
    public static void  setUserId(Long data) {
        APISP.getInstance().edit(USER_ID,data);
    }
    public static void  setToken(String data) {
        APISP.getInstance().edit(TOKEN,data);
    }
    public static void  setClientId(String data) {
        APISP.getInstance().edit(CLIENTID,data);
    }
    public static void  setRefreshToken(String data) {
        APISP.getInstance().edit(REFRESH_TOKEN,data);
    }
    public static void  setLoginStatus(String data) {
        APISP.getInstance().edit(LOGIN_STATUS,data);
    }
    public static void  setName(String data) {
        APISP.getInstance().edit(NAME,data);
    }
    public static void  setPhone(String data) {
        APISP.getInstance().edit(PHONE,data);
    }
    public static void  setRolesId(String data) {
        APISP.getInstance().edit(ROLES_ID,data);
    }
    public static void  setRolesName(String data) {
        APISP.getInstance().edit(ROLES_NAME,data);
    }
    public static void  setRolesValue(String data) {
        APISP.getInstance().edit(ROLES_VALUE,data);
    }
    public static void  setEndtime(Long data) {
        APISP.getInstance().edit(ENDTIME,data);
    }
    public static void  setUserRoles(String data) {
        APISP.getInstance().edit(USER_ROLES,data);
    }
    public static void setOrgcode(Long data) {
        APISP.getInstance().edit(ORGCODE,data);
    }
    public static void setOrgcodeSec(Long data) {
        APISP.getInstance().edit(ORGCODESEC,data);
    }
    public static void setEmployeecode(String data) {
        APISP.getInstance().edit(EMPLOYEECODE,data);
    }
    public static void setDepartStates(String data) {
        APISP.getInstance().edit(DEPART_STATES,data);
    }
    public static void setOrgcodeDist(Long data) {
        APISP.getInstance().edit(ORGCODEDIST,data);
    }
    public static String getTaskall() {
        return APISP.getInstance().getValue(TASKE);
    }
    public static String setTaskall(String data) {
        return APISP.getInstance().getValue(TASKE);
    }
    public static String getUsername() {
        return APISP.getInstance().getValue(USERNAME);
    }

    public static String getPassword() {
        return APISP.getInstance().getValue(PASSWORD);
    }

    public static Long getUserId() {
        return APISP.getInstance().getLongValue(USER_ID);
    }

    public static String getToken() {
        return APISP.getInstance().getValue(TOKEN);
    }

    public static String getClientid() {
        return APISP.getInstance().getValue(CLIENTID);
    }

    public static String getRefreshToken() {
        return APISP.getInstance().getValue(REFRESH_TOKEN);
    }

    public static String getLoginStatus() {
        return APISP.getInstance().getValue(LOGIN_STATUS);
    }

    public static String getName() {
        return APISP.getInstance().getValue(NAME);
    }
    public static Long getUseorganization() {
        return APISP.getInstance().getLongValue(USEORGANIZATION);
    }
    public static String getPhone() {
        return APISP.getInstance().getValue(PHONE);
    }
    public static String getRolesId() {
        return APISP.getInstance().getValue(ROLES_ID);
    }
    public static String getRolesName() {
        return APISP.getInstance().getValue(ROLES_NAME);
    }
    public static String getRolesValue() {
        return APISP.getInstance().getValue(ROLES_VALUE);
    }
    public static Long getEndtime() {
        return APISP.getInstance().getLongValue(ENDTIME);
    }
    public static String getUserRoles() {
        return APISP.getInstance().getValue(USER_ROLES);
    }
    /**
     * Returns a primitive long, unlike getUserId and getEndtime, which return Long from the same
     * getLongValue call.
     */
    public static long getOrgcode() {
        return APISP.getInstance().getLongValue(ORGCODE);
    }
    public static long getOrgcodeSec() {
        return APISP.getInstance().getLongValue( ORGCODESEC);
    }
    public static String getEmployeecode() {
        return APISP.getInstance().getValue(EMPLOYEECODE);
    }
    public static String getDepartStates() {
        return APISP.getInstance().getValue(DEPART_STATES);
    }
    public static long getOrgcodeDist() {
        return APISP.getInstance().getLongValue(ORGCODEDIST);
    }

    /**
     * The employee code is saved under both the username and employeeCode keys. The role list is
     * flattened into three parallel comma-separated strings. USER_ROLES is not written here, so
     * the checks that read getUserRoles rely on a separate setUserRoles call.
     */
    public static void setUserManager(LoginUserModel result) {
        Log.e("sss",result.getUseOrganization()+"");
        UserManager.setUseOrganization(result.getUseOrganization());
        UserManager.setUsername(result.getEmployeeCode());
        UserManager.setPhone(result.getPhone());
        UserManager.setName(result.getEmployeeName());
        UserManager.setUserId (result.getId());
        UserManager.setOrgcode(result.getOrgCode());
        UserManager.setOrgcodeSec(result.getOrgCodeSec());
        UserManager.setEmployeecode(result.getEmployeeCode());
        UserManager.setOrgcodeDist(result.getOrgCodeDist());

        // Example: roles with ids 3 and 7 and names A and B give roleId "3,7" and roleName "A,B";
        // an empty roles list stores three empty strings.
        StringBuilder roleId=new StringBuilder("");
        StringBuilder roleName=new StringBuilder("");
        StringBuilder roleValue=new StringBuilder("");
        for (LoginUserModel.RolesBean bean : result.getRoles()) {
            // A comma goes before every role that is not at list position 0, so the joined string
            // has no leading or trailing separator.
            int index=result.getRoles().indexOf(bean);
            if(index!=0){
                roleId.append(",");
                roleName.append(",");
                roleValue.append(",");
            }
            roleId.append(bean.getId());
            roleName.append(bean.getName());
            roleValue.append(bean.getValue());
        }
        UserManager.setRolesId(roleId.toString());
        UserManager.setRolesName(roleName.toString());
        UserManager.setRolesValue(roleValue.toString());
    }

    /**
     * Defaults to "1". The escort check runs before the dispatcher check, so a user who holds both
     * roles gets "2".
     */
    public static String getPermissions() {
        String perm="1";
        if(UserManager.getEscort()){
            perm="2";
        }else if(UserManager.getDispatcher()){
            perm="3";
        }
        return perm;
    }

    /**
     * Maps the boolean to 1 for a match and -1 otherwise.
     */
    public static int getIsDriver() {
        return getOnlyDriver()?1:-1;
    }

    /**
     * Returns 2 when the stored roles contain the checker code and -1 otherwise, so the code
     * differs from getIsDriver's 1.
     */
    public static int getIsChecker() {
        return getChecker()?2:-1;
    }

    /**
     * Chained conditional: returns 1 when getDriver holds, otherwise 2 when getChecker holds,
     * otherwise 0.
     */
    public static long getCheckerType() {
        return getDriver()?1:getChecker()?2:0;
    }

    /**
     * Substring test, so a roles string listing several codes still matches when it includes the
     * escort code.
     */
    public static boolean getEscort(){
        if (getUserRoles().contains(ESCORT)){
            return true;
        }else {
            return false;
        }

    }

    public static boolean getDispatcher(){
        if (getUserRoles().contains(DISPATCHER)){
            return true;
        }else {
            return false;
        }
    }




    /**
     * Exact comparison. It is true only when the whole stored roles string is the dispatcher code
     * alone: "ROLE_1039" matches, but "ROLE_1039,ROLE_1008" does not.
     */
    public static boolean getOnlyDispatcher(){
        if (getUserRoles().equals(DISPATCHER)){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Compares the joined role-id string built by setUserManager with the administrator code for
     * exact equality. When no ids are stored, it returns false before comparing.
     */
    public static boolean getOnlyManager(){
        if (getRolesId()==null){
            return false;
        }
        return getRolesId().equals(ADMINISTRATORS);
    }

    /**
     * Same null guard as getOnlyManager, but it uses a substring match, so the code may appear
     * among other ids.
     */
    public static boolean getContainManager(){
        if (getRolesId()==null){
            return false;
        }
        return getRolesId().contains(ADMINISTRATORS);
    }
    /**
     * Returns false when no roles string has been stored. Otherwise it tests whether the string
     * contains the checker code.
     */
    public static boolean getChecker(){
        if (getUserRoles()==null){
            return false;
        }
        return getUserRoles().contains(CHECKER);
    }
    //是否可以查看复核
    public static boolean isShowReCheckHis(){
        // Returns false when no role ids are stored, or when the joined id string is exactly "8"
        // or "9". A combined value such as "8,9" returns true.
        if (getRolesId()==null){
            return false;
        }
        return !getRolesId().equals("8") && !getRolesId().equals("9");
    }
    /**
     * Exact match like getOnlyDispatcher, applied to the checker code.
     */
    public static boolean getOnlyChecker(){
        if (getUserRoles().equals(CHECKER)){
            return true;
        }else {
            return false;
        }
    }
    public static boolean getDriver(){
        return true;
    }

    public static boolean getOnlyDriver(){
        return true;
    }

}
