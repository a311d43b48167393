/*
 * Requests Android runtime permissions through ActivityCompat and turns the outcome into a call to
 * one of two callback methods. requestPermissions stores the callback and drops the permissions
 * already granted. It then either reports the grant at once or starts a system request under a
 * fixed code. The activity must pass its onRequestPermissionsResult arguments on to this helper,
 * which answers only for that code.
 */
package ser.dhanu.saude;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and reports the outcome once. The activity hands its
 * onRequestPermissionsResult calls on to this helper.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 100;
    private final Activity activity;
    /**
     * This holds only the latest request's callback. A new request replaces it, so only the last
     * caller hears the result.
     */
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, which includes an empty input array, no prompt is shown and the
        // grant is reported before this method returns.
        if (missing.isEmpty()) {
            callback.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that carry another request code, or that arrive before any request was made, are
        // ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // An empty result means the request was cancelled, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // The &= makes a single denied entry deny the whole request. For example, results
            // {GRANTED, DENIED} leave granted false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionsGranted();
        } else {
            callback.onPermissionsDenied();
        }
    }
}
