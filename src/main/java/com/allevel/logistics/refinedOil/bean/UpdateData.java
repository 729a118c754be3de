/*
 * Pairs an UpdateAppBean with the UpdateAppManager from the update_app library so both can be
 * passed around as one object.
 */
package com.allevel.logistics.refinedOil.bean;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

public class UpdateData {
    /**
     * The no-argument constructor leaves both fields null until the setters run.
     */
    public UpdateData() {
    }

    public UpdateData(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        this.updateApp = updateApp;
        this.updateAppManager = updateAppManager;
    }

    public UpdateAppBean getUpdateApp() {
        return updateApp;
    }

    public void setUpdateApp(UpdateAppBean updateApp) {
        this.updateApp = updateApp;
    }

    public UpdateAppManager getUpdateAppManager() {
        return updateAppManager;
    }

    public void setUpdateAppManager(UpdateAppManager updateAppManager) {
        this.updateAppManager = updateAppManager;
    }

    /**
     * The two fields are set independently, so one can be replaced without the other.
     */
    UpdateAppBean updateApp;
    UpdateAppManager updateAppManager;

}
