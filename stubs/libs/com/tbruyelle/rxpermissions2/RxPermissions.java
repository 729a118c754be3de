// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions), not served: only what the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Asks for runtime permissions. Permissions already granted are answered from
 * ContextCompat.checkSelfPermission; the others are requested through a headless fragment
 * and answered when the user has decided.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits one value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> results) {
                for (Permission permission : results) {
                    if (!permission.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** Emits one Permission per name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new java.util.concurrent.Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                // With no names this stub emits no Permission, so request emits true; the library
                // reports an IllegalArgumentException instead.
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    // The library answers a permission revoked by device policy as denied without
                    // asking for it; this stub asks for such a permission like any other missing
                    // one.
                    if (!isGranted(name) && !missing.contains(name)) {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    List<Permission> results = new ArrayList<>();
                    for (String name : permissions) {
                        results.add(new Permission(name, true, false));
                    }
                    return Observable.fromIterable(results);
                }
                return fragment().request(missing.toArray(new String[0])).flatMap(
                        new Function<List<Permission>, ObservableSource<Permission>>() {
                            @Override
                            public ObservableSource<Permission> apply(List<Permission> answers) {
                                List<Permission> results = new ArrayList<>();
                                for (String name : permissions) {
                                    Permission answer = null;
                                    for (Permission p : answers) {
                                        if (p.name.equals(name)) {
                                            answer = p;
                                        }
                                    }
                                    results.add(answer != null ? answer : new Permission(name, true, false));
                                }
                                return Observable.fromIterable(results);
                            }
                        });
            }
        });
    }

    /** Before Android 6 every permission of the manifest is granted at install. */
    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
