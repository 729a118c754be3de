// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions), not served: only what the app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/** Headless fragment that sends the permission requests and receives the user's answers. */
public class RxPermissionsFragment extends Fragment {
    private final SparseArray<ReplaySubject<List<Permission>>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    /**
     * Each call gets its own request code and its own replayed answer here, whereas the library's
     * fragment uses one fixed request code and keeps one subject per permission name.
     */
    Observable<List<Permission>> request(String[] permissions) {
        int requestCode = nextRequestCode++;
        ReplaySubject<List<Permission>> answer = ReplaySubject.create();
        pending.put(requestCode, answer);
        requestPermissions(permissions, requestCode);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ReplaySubject<List<Permission>> answer = pending.get(requestCode);
        if (answer == null) {
            return;
        }
        pending.remove(requestCode);
        List<Permission> results = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        answer.onNext(results);
        answer.onComplete();
    }
}
