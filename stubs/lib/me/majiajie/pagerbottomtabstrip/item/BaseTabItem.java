// Stand-in for PagerBottomTabStrip's me.majiajie.pagerbottomtabstrip.item.BaseTabItem (2.2.x API),
// written from the app's calls only. The library is not served by the registry.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One item of the bottom tab bar; the app's own item views extend it.
 */
public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the item as selected or not.
     */
    public abstract void setChecked(boolean checked);

    public abstract void setMessageNumber(int number);

    /**
     * Shows or hides the item's message dot.
     */
    public abstract void setHasMessage(boolean hasMessage);

    public abstract String getTitle();

    /**
     * Called when the selected item is tapped again.
     */
    public void onRepeat() {
    }
}
