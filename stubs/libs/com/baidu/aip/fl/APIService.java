// Stand-in for the Baidu face SDK sample module (com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip.fl;

import android.content.Context;

import com.baidu.aip.fl.exception.FaceError;
import com.baidu.aip.fl.model.AccessToken;
import com.baidu.aip.fl.utils.OnResultListener;

/**
 * Client of the online face service. The stand-in reaches no service: asking for an access token
 * is refused (not authorised) through the listener, so no token is ever granted.
 */
public class APIService {

    /** Error code of the refusal: keys not accepted. */
    private static final int ERROR_NOT_AUTHORISED = -1;

    private static final APIService INSTANCE = new APIService();

    private Context context;
    private String groupId;

    private APIService() {
    }

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        String apiKey, String secretKey) {
        // Tells the listener at once, on the caller's thread before returning, where the real
        // client answers after its network request.
        listener.onError(new FaceError(ERROR_NOT_AUTHORISED, "access token not granted for " + apiKey));
    }
}
