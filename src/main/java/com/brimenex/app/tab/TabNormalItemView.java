/*
 * A bottom tab item built in code: a FrameLayout holds a vertical icon-and-title column with a
 * badge TextView over it. The checked flag, both icon ids and both text colours live in fields,
 * and every setter ends in updateLook, so the view matches the state whatever order they are
 * called in. The badge is a single view switched between two looks, a numbered pill from
 * setMessageNumber and a small empty dot from setHasMessage. Whichever is called last decides what
 * shows.
 */
package com.brimenex.app.tab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab: an icon over a title, both switching between the unchecked and checked look, with
 * a red badge at the icon's top right for a message dot or a message count.
 */
public class TabNormalItemView extends BaseTabItem {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    /**
     * Pixels per dp, read once for dp().
     */
    private final float density;
    /**
     * Drawable resource ids; both are 0 until initialize sets them.
     */
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultTextColor = 0xff999999;
    private int checkedTextColor = 0xff333333;
    private boolean checked;

    public TabNormalItemView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(4);
        content.setPadding(0, pad, 0, pad);
        iconView = new ImageView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        titleView = new TextView(context);
        titleView.setTextSize(11);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(0xffffffff);
        badgeView.setTextSize(9);
        badgeView.setGravity(Gravity.CENTER);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(0xffff3b30);
        badgeBg.setCornerRadius(dp(8));
        badgeView.setBackground(badgeBg);
        badgeView.setVisibility(GONE);
        // With CENTER_HORIZONTAL plus a 16 dp left margin, the badge's centre sits 16 dp right of
        // the tab's centre, which is 4 dp past the right edge of the 24 dp icon.
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(16);
        badgeParams.topMargin = dp(2);
        addView(badgeView, badgeParams);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 24 dp at density 1.5 gives 36 + 0.5 = 36.5, which truncates
        // to 36.
        return (int) (value * density + 0.5f);
    }

    /**
     * @param drawableRes        icon when not selected
     * @param checkedDrawableRes icon when selected
     */
    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        titleView.setText(title);
        updateLook();
    }

    public void setTextDefaultColor(int color) {
        defaultTextColor = color;
        updateLook();
    }

    public void setTextCheckedColor(int color) {
        checkedTextColor = color;
        updateLook();
    }

    private void updateLook() {
        iconView.setImageResource(checked ? checkedDrawable : defaultDrawable);
        titleView.setTextColor(checked ? checkedTextColor : defaultTextColor);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateLook();
    }

    @Override
    public void setMessageNumber(int number) {
        if (number > 0) {
            // Counts over 99 are capped, so 150 shows "99+". The 16 dp minimum size keeps one
            // digit round, and the side padding lets longer text widen into a pill with 8 dp
            // corners.
            badgeView.setText(number > 99 ? "99+" : String.valueOf(number));
            badgeView.setMinWidth(dp(16));
            badgeView.setMinHeight(dp(16));
            badgeView.setPadding(dp(4), 0, dp(4), 0);
            badgeView.setVisibility(VISIBLE);
        } else {
            // Hiding is the same for both badge looks, so a zero count also hides a message dot.
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        if (hasMessage) {
            // Empty text with an 8 dp minimum and no padding turns the same background into a
            // small dot; the shared 8 dp corner radius rounds it fully.
            badgeView.setText("");
            badgeView.setMinWidth(dp(8));
            badgeView.setMinHeight(dp(8));
            badgeView.setPadding(0, 0, 0, 0);
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public String getTitle() {
        // Read back from the TextView, so it is whatever initialize last set.
        return titleView.getText().toString();
    }
}
