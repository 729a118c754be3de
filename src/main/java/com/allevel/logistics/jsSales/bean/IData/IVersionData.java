/*
 * Envelope of the app config reply, whose data holds what an update check needs.
 */
package com.allevel.logistics.jsSales.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;

/**
 * Envelope of the app config: the newest version, whether updating is forced, the download URL
 * and the update text.
 */
public class IVersionData extends BaseData {
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    /**
     * Plain holder of the four config values, set only when a reply is parsed.
     */
    public static class VersionData {
        /**
         * Kept as text; any comparison with the installed version is left to the caller.
         */
        private String appVersion;
        /**
         * Boxed, so a missing key gives null rather than false; check it before unboxing.
         */
        private Boolean forceUpdate;
        private String downloadUrl;
        private String text;

        public String getAppVersion() {
            return appVersion;
        }

        public Boolean getForceUpdate() {
            return forceUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getText() {
            return text;
        }
    }
}
