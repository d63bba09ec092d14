/*
 * Checks for the external storage write permission and, when it is missing, asks the user for it.
 */
package pl.elsano.kilometrowka.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import pl.elsano.kilometrowka.Constants;

public class PermissionsChecker {
    public static boolean verifyWriteExternalStorage(Activity activity) {
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request runs asynchronously and its result goes to the activity with request
            // code 1, so false means the caller must retry later.
            ActivityCompat.requestPermissions(activity, Constants.PERMISSIONS_STORAGE, 1);
            return false;
        }
        return true;
    }
}
