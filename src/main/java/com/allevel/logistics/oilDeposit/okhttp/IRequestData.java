/*
 * Collects string key/value pairs and turns them into a URL-encoded OkHttp form body.
 */
package com.allevel.logistics.oilDeposit.okhttp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 *      请求数据
 */
public class IRequestData {
    private Map<String, String> mMap = null;

    public IRequestData () {
    }

    public IRequestData (String key,String value){
        put(key, value);
    }

    public void put (String key,String value){
        // The map is created by the first put, so build needs at least one put beforehand; a
        // repeated key replaces the earlier value.
        if (mMap == null)
            mMap = new HashMap<String, String>();
        mMap.put(key, value);
    }

    public RequestBody build(){
        FormBody.Builder builder = new FormBody.Builder();
        for(String key : mMap.keySet()){
            builder.add(key,mMap.get(key));
        }
        return  builder.build();
    }
}
