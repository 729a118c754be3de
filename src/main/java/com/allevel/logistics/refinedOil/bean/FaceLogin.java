/*
 * Holds the two text fields of a face search hit, with plain getters and setters.
 */
package com.allevel.logistics.refinedOil.bean;

/**
 * A face search hit: the account the face belongs to and its face token.
 */
public class FaceLogin {
    private String userId;
    private String faceToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

}
