// Stand-in for the Baidu Location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), not served: only what the app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position, as a test gives it: there is no receiver. start() hands the position
 * set with {@link #setTestLocation} to every registered listener on the main thread, then again
 * every scanSpan milliseconds until stop() when the option asks for repeated fixes (1000 ms or
 * more). While no position is set, nothing is delivered.
 */
public class LocationClient {

    private static BDLocation testLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners =
            new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            // The same object goes to every listener of every client, unchanged whatever
            // coordinate type the option names, where the real client gives fixes in that type.
            BDLocation location = testLocation;
            if (location != null) {
                for (BDAbstractLocationListener listener
                        : new ArrayList<BDAbstractLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored.
     */
    public LocationClient(Context context) {
    }

    /**
     * Stand-in addition: the position every client delivers from now on (null: none). Tests
     * set it in place of a receiver.
     */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }
}
