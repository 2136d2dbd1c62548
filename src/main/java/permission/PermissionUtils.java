/*
 * Wraps one RequestMultiplePermissions launcher, registered when the object is built. request()
 * checks which permissions are missing and launches only those, storing the callback until
 * onResult receives the answer map. Only one request is tracked at a time, and a second request
 * before the answer replaces the stored callback and settings flag. When the answer is a refusal
 * that the system will not show again, onResult can open a dialog that leads to the app's settings
 * page.
 */
package permission;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.girl.photo.editor.free.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks for runtime permissions with the Activity Result API. Create it in the activity's onCreate
 * (the launcher is registered in the constructor).
 */
public class PermissionUtils {

    private final ComponentActivity activity;
    private final ActivityResultLauncher<String[]> launcher;
    private PermissionCallback pending;
    private boolean pendingShowSettings;

    public PermissionUtils(ComponentActivity activity) {
        this.activity = activity;
        // The Activity Result API requires registration before the activity is started, which is
        // why this happens in the constructor and the object must be built in onCreate.
        this.launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        onResult(result);
                    }
                });
    }

    /** Asks for the permissions; answers at once when all are granted already. */
    public void request(ArrayList<String> permissions, PermissionCallback callback) {
        request(permissions, false, callback);
    }

    /**
     * Asks for the permissions; answers at once when all are granted already. With {@code showSettings},
     * a refusal the system will not ask again offers the app's settings page.
     */
    public void request(ArrayList<String> permissions, boolean showSettings, PermissionCallback callback) {
        // Only the permissions not yet granted are asked for. If CAMERA is already granted in a
        // CAMERA and STORAGE request, only STORAGE is launched and the answer map holds only that
        // key.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.allowedPermissions(true);
            }
            return;
        }
        // The callback is stored before launch because the answer arrives later, through the
        // launcher.
        pending = callback;
        pendingShowSettings = showSettings;
        launcher.launch(missing.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result) {
        PermissionCallback callback = pending;
        // Clearing the pending callback before calling it lets the callback start a new request.
        pending = null;
        // An empty map, as when the request is interrupted, counts as refused and opens no
        // settings dialog.
        boolean granted = !result.isEmpty();
        boolean askAgain = false;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!Boolean.TRUE.equals(entry.getValue())) {
                granted = false;
                // After a refusal, a false rationale means the system will not show the prompt for
                // that permission again.
                askAgain |= activity.shouldShowRequestPermissionRationale(entry.getKey());
            }
        }
        // The settings dialog is offered only when no refused permission can still be asked for in
        // the normal way.
        if (!granted && pendingShowSettings && !askAgain && !result.isEmpty()) {
            showSettingsDialog();
        }
        if (callback != null) {
            // The callback runs right away, without waiting for the user's choice in the settings
            // dialog.
            callback.allowedPermissions(granted);
        }
    }

    private void showSettingsDialog() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_settings_message)
                .setPositiveButton(R.string.btn_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens the app's details page. Nothing is reported back when the user
                            // returns, so the caller must check the permissions again.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }
}
