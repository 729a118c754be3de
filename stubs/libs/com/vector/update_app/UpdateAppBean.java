// Stand-in for update-app (com.qianwen:update-app, com.vector.update_app), not served: only what the app calls.
package com.vector.update_app;

import java.io.Serializable;

/** What the version check found, as parsed by the app's {@link UpdateCallback}. */
public class UpdateAppBean implements Serializable {

    /** "Yes" when there is a new version. */
    String update;
    String newVersion;
    String apkFileUrl;
    String updateLog;
    boolean constraint;

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    /** Whether the update is forced (the dialog then offers no way out). */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }
}
