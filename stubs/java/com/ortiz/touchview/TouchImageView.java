/* Stand-in for TouchImageView (com.ortiz.touchview), which is not served here.
 * Only what the app calls: an ImageView inflated from XML that shows a bitmap. */
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view. */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
