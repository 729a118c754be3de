// Stand-in for the Baidu face SDK sample module (com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip.fl.model;

/** The token the face service grants for an API key and secret key. */
public class AccessToken {

    private String accessToken;

    /**
     * Never set, so always null.
     */
    public String getAccessToken() {
        return accessToken;
    }
}
