package symeria.audio.urdu.customViews;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

/**
 * BottomNavigationView with shorthand setters for shifting, labels and icon size.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifting shows only the selected item's label and lets the items slide; off keeps every
     * item fixed and labelled.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED
                : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    /**
     * Sizes are in dp. The support library draws square icons, so the larger side is used.
     */
    public void setIconSize(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        setItemIconSize((int) (Math.max(width, height) * density));
    }
}
