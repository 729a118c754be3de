/*
 * Holds every field either kind of reply can carry; the fields a reply lacks stay null, or 0 for
 * expires_in.
 */
package com.allevel.logistics.refinedOil.check.comm;

/**
 * Reply of the check server, read by Gson. A normal reply has status "SUCCESS" and its result in
 * data or list, a failed one an errorMessage; the token endpoint answers with access_token,
 * refresh_token and expires_in (seconds), or with an error_description.
 */
public class ResponseModel {
    private String status;
    /**
     * Declared as Object, so Gson fills data and list with generic maps, lists, strings or
     * doubles; getting a typed class means converting them again, for example through Gson.
     */
    private Object data;
    private Object list;
    private String errorMessage;
    private String access_token;
    private String refresh_token;
    private int expires_in;
    private String error_description;

    public String getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public Object getList() {
        return list;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getError_description() {
        return error_description;
    }
}
