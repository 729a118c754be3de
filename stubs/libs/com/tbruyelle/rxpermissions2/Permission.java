// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions), not served: only what the app calls.
package com.tbruyelle.rxpermissions2;

/** One requested permission and the answer it got. */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Unlike the library's Permission, this stub does not override equals or hashCode, so two
     * answers compare only by identity.
     */
    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
