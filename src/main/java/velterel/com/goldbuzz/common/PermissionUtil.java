package velterel.com.goldbuzz.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /** The Android permissions behind each name that the callers use. */
    private static String[] androidPermissions(String name) {
        switch (name) {
            case "internet":
                return new String[]{Manifest.permission.INTERNET};
            case "location":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                return new String[]{name};
        }
    }

    /**
     * True when every permission is held. Otherwise the missing ones are requested with requestCode,
     * the answer comes to the activity's onRequestPermissionsResult, and false is returned.
     */
    public static boolean checkPermissionGrantedStatus(Activity activity, String[] perms, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            for (String permission : androidPermissions(perm)) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /** True when the request was answered and every permission in it was granted. */
    public static boolean verifyPermissions(int[] grantResults, String[] perms, Activity activity) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
