/*
 * Collects form fields by name and turns them into an OkHttp FormBody; OkHttpUtil's request
 * methods take it as their parameter set.
 */
package com.allevel.logistics.refinedOil.okhttp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class IRequestData{
    /**
     * Created on the first put. A repeated name replaces its earlier value, and HashMap keeps no
     * field order.
     */
    private Map<String, String> mMap = null;

    public IRequestData(){

    }

    public IRequestData(String sName,String sValue){
        this.put(sName,sValue);
    }

    public void put(String sName,String sValue){


        if(mMap == null){
            mMap = new HashMap<>();
        }
        mMap.put(sName,sValue);
    }

    public RequestBody build(){
        FormBody.Builder builder = new FormBody.Builder();
        if(mMap != null){
            for(String key : mMap.keySet()){
                builder.add(key,mMap.get(key));
            }
        }
        return builder.build();
    }
}
