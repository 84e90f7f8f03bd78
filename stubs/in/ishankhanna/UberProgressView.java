/*
 * Stand-in for UberProgressView (no registry here serves it): a plain indeterminate progress
 * spinner.
 */
package in.ishankhanna;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class UberProgressView extends ProgressBar {
    public UberProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
