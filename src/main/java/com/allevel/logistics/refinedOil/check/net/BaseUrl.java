/*
 * Collects the base addresses the network code builds requests on, with the API base taken from
 * HttpHelper.
 */
package com.allevel.logistics.refinedOil.check.net;

public interface BaseUrl {
    public static final String DOWNLOAD_URL = "http://download.example/";
    public static final String URL_IMG = "http://10.185.162.91:8720/";
    public static final String URL = HttpHelper.baseUrl;
}
