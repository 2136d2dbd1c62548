/*
 * Builds and shows the app's alert dialogs and keeps at most one on screen through the single
 * dialog field. Each public method fills an AlertDialog.Builder and passes it to show. For a null
 * or finishing activity show does nothing. Otherwise it dismisses the current dialog, then creates
 * and shows the new one. isShowing and dismiss read and clear that same field, so a caller can
 * close whatever dialog this helper last opened.
 */
package alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Debug;

/** The app's message dialogs; one shown at a time. */
public class AlertDialogHelper {

    /** Request code of the network settings the no-connection alert opens. */
    public static final int REQUEST_NETWORK_SETTINGS = 111;

    /**
     * The dialog last created by show, or null after dismiss. Each show replaces it, so only the
     * newest dialog is tracked.
     */
    private AlertDialog dialog;

    /** A message with an OK button. */
    public void showAlert(Activity activity, String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    /** The no-connection alert: its Settings button opens the network settings for result 111. */
    public void showAlert(final Activity activity, String title, String message) {
        show(activity, new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            // If no activity can handle ACTION_WIRELESS_SETTINGS, the exception is
                            // only logged and the dialog closes with nothing opened.
                            activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_NETWORK_SETTINGS);
                        } catch (ActivityNotFoundException e) {
                            Debug.PrintException(e);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null));
    }

    /** A notice; with {@code finishOnOk} its OK button closes the screen. */
    public void showMessage(final Activity activity, String message, boolean cancelable, final boolean finishOnOk) {
        show(activity, new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (finishOnOk) {
                            activity.finish();
                        }
                    }
                }));
    }

    /** Offers a newer version: type 1 may be put off, type 2 must be taken. Update opens {@code url} (or the store page). */
    public void showUpdateDialog(final Activity activity, int updateType, final String url) {
        // With updateType 2 the dialog ignores back and outside taps and gets no Later button, so
        // Update is the only way out. Any other value, such as 1 or 0, makes the update optional.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setCancelable(updateType != 2)
                .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A null or empty url, or one no app can view, falls through to the store
                        // link. A url that opens returns early, so the store is not opened as
                        // well.
                        if (url != null && url.length() > 0) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return;
                            } catch (ActivityNotFoundException e) {
                                Debug.PrintException(e);
                            }
                        }
                        ChangeConstants.openMarketLink(activity);
                    }
                });
        if (updateType != 2) {
            builder.setNegativeButton(R.string.btn_later, null);
        }
        show(activity, builder);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so isShowing stays false until the next
        // show.
        dialog = null;
    }

    private void show(Activity activity, AlertDialog.Builder builder) {
        // For a null or finishing activity nothing is shown, and the dialog already tracked is
        // left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the previous dialog first is what keeps two dialogs from stacking.
        dismiss();
        dialog = builder.create();
        dialog.show();
    }
}
