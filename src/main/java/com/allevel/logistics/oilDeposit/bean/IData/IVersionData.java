/*
 * Parsed reply of the version check, read in two steps: getData for the VersionData, then its
 * getters. data is null when nothing filled it.
 */
package com.allevel.logistics.oilDeposit.bean.IData;

import com.allevel.logistics.refinedOil.bean.BaseData;

/**
 * Envelope of the newest app version: its number, whether updating is forced, the download URL
 * and the update text.
 */
public class IVersionData extends BaseData {
    private VersionData data;

    public VersionData getData() {
        return data;
    }

    public static class VersionData {
        private String version;
        /**
         * Boxed, so it can be null, and unboxing a null here throws.
         */
        private Boolean forceUpdate;
        private String url;
        private String content;

        public String getVersion() {
            return version;
        }

        public Boolean getForceUpdate() {
            return forceUpdate;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
