/*
 * Receives the parsed reply, or an appError object, from each HttpHelper request.
 */
package com.allevel.logistics.refinedOil.check.net;

import org.json.JSONObject;

public interface ResultReady {

    void doready(JSONObject result);

}
