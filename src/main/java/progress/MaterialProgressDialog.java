/*
 * Shows an indeterminate ProgressBar as the whole content of a title-less dialog whose window
 * background is transparent, so only the spinner is visible; setColor tints that bar, and run
 * shows the dialog only when it is not already showing.
 */
package progress;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** A borderless spinner shown while the app works (back cancels it, touches outside do not). */
public class MaterialProgressDialog extends Dialog {

    private final ProgressBar progressBar;

    public MaterialProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    /** Tints the spinner. */
    public void setColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** Shows the spinner. */
    public void run() {
        if (!isShowing()) {
            show();
        }
    }
}
