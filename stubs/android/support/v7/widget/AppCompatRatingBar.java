// Stand-in for the support library's AppCompatRatingBar (android.support.v7.widget), not served by Maven Central.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * No AppCompat tinting here, unlike the real widget.
 */
public class AppCompatRatingBar extends RatingBar {

    public AppCompatRatingBar(Context context) {
        super(context);
    }

    public AppCompatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
