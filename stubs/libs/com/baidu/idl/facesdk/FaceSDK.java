// Stand-in for the Baidu face SDK (com.baidu.aip, with its face-login sample module com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.idl.facesdk;

public class FaceSDK {

    public enum ImgType { ARGB }
}
