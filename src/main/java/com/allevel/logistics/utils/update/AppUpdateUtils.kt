/*
 * Two helpers for the update flow: reading the installed version name from PackageManager and
 * showing a two-button AlertDialog.
 */
package com.allevel.logistics.utils.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object AppUpdateUtils {

    // The installed version name, or "" when it cannot be read.
    fun getVersionName(context: Context): String {
        return try {
            // versionName can be null in the package info, and that case also becomes "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // Tells the user a newer version exists; with a download URL, confirming opens it.
    fun showUpdateDialog(activity: Activity, downloadUrl: String?) {
        AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("检测到新版本，请更新后使用。")
                .setPositiveButton("立即更新") { _, _ ->
                    if (downloadUrl != null && downloadUrl.isNotEmpty()) {
                        // ACTION_VIEW lets the system pick an app for the URL. With an empty or
                        // null URL the button only closes the dialog.
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                    }
                }
                .setNegativeButton("以后再说", null)
                .show()
    }
}
