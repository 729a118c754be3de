package com.allevel.logistics.oilDeposit.okhttp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.aa;
import okhttp3.r;

/**
 *      请求数据
 */
public class IRequestData {
    /**
     * The map is created on the first put. Putting a repeated key keeps only the last value.
     */
    private Map<String, String> mMap = null;

    public IRequestData () {
    }

    public IRequestData (String key,String value){
        put(key, value);
    }

    public void put (String key,String value){
        if (mMap == null)
            mMap = new HashMap<String, String>();
        mMap.put(key, value);
    }

    public aa build(){
        r.a_2 builder = new r.a_2();
        // Pairs are added in HashMap iteration order, not in the order they were put.
        for(String key : mMap.keySet()){
            builder.a(key,mMap.get(key));
        }
        return  builder.a();
    }
}
