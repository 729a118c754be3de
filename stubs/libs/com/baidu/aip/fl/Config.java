// Stand-in for the Baidu face SDK sample module (com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip.fl;

/** The face service keys and licence of the app; placeholders, the real ones are not in the tree. */
public class Config {

    public static final String apiKey = "YOUR_FACE_API_KEY";
    public static final String secretKey = "YOUR_FACE_SECRET_KEY";
    public static final String groupID = "YOUR_FACE_GROUP_ID";
    public static final String licenseID = "YOUR_FACE_LICENSE_ID";
    public static final String licenseFileName = "YOUR_FACE_LICENSE_FILE";
    public static final String key = "YOUR_FACE_KEY";
}
