package permission;

import dialog.PermissionRationaleDialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Any check result other than PERMISSION_GRANTED counts as denied. Input order and duplicates are
     * kept.
     */
    protected List getDeniedPermissions(Context context, String[] permissions) {
        ArrayList result = new ArrayList(permissions.length);
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    void requestPermissionsWithRationale(PermissionActivity activity, String[] permissions, int showRationaleMessageCode, String rationale, int requestCode) {
        List deniedPermissions = getDeniedPermissions(activity, permissions);
        // Nothing denied: the result arrives synchronously, with every entry granted and in the
        // same order and length as permissions.
        if (deniedPermissions.isEmpty()) {
            // if all permissions are granted, call back immediately with all permissions granted
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            activity.onRequestPermissionsResult(requestCode, permissions, results);
        } else {
            boolean shouldShowRationale = false;
            // A rationale needs non-empty text and at least one denied permission for which
            // shouldShowRequestPermissionRationale returns true.
            if (rationale != null && !TextUtils.isEmpty(rationale)) {
                for (String dp : (List<String>) deniedPermissions) {
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, dp)) {
                        shouldShowRationale = true;
                        break;
                    }
                }
            }
            if (shouldShowRationale) {
                // The dialog arguments carry all requested permissions, not only the denied ones.
                // showRationaleMessageCode is used as the message code.
                activity.sendMessageWithData(showRationaleMessageCode, PermissionRationaleDialog.createArguments(permissions, rationale, requestCode));
            } else { // request the denied permissions directly
                // Only the denied permissions are requested.
                androidx.core.app.ActivityCompat.requestPermissions(activity,
                        (String[]) deniedPermissions.toArray(new String[0]),
                        requestCode);
            }
        }
    }
}
