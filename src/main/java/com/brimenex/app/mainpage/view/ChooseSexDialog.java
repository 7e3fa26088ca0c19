/*
 * Builds a bottom-anchored selection panel with two choice buttons and a cancel button on top of a
 * FullWidthDialog that it owns rather than extends. The constructor creates the dialog and sets
 * its layout, then looks up the buttons, then attaches listeners. Each step depends on the one
 * before: lookups need the content view, and listeners need the looked-up views. Showing plays a
 * slide-and-fade entrance on the inner layout. Cancel, a tap on the outer view and the back key
 * all go through dismissDia, which plays the reverse animation and only then dismisses the window.
 */
package com.brimenex.app.mainpage.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brimenex.app.R;
import ui.photo.FullWidthDialog;

/**
 *
 * 选择性别面板
 *
 */
public class ChooseSexDialog {

    private TextView manButton;
    private TextView womanButton;
    private TextView cancelButton;

    private FullWidthDialog dialog;
    private Activity activity;

    /**
     * Caller-supplied handlers for the two choices, attached as they are. Picking a choice
     * therefore does not close the panel unless the handler calls dismissDia itself.
     */
    private View.OnClickListener manListener;
    private View.OnClickListener womanListener;

    public ChooseSexDialog(Activity context,
                           View.OnClickListener manListener,
                           View.OnClickListener womanListener) {

        this.activity = context;
        this.manListener = manListener;
        this.womanListener = womanListener;

        createDialog();
        bindViews();
        bindListeners();
    }

    private void createDialog() {
        dialog = new FullWidthDialog(activity, R.style.half_transbac);
        // Gravity is set on the window so the panel sits at the bottom of the screen, where the
        // slide-in animation starts from.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setOnKeyDownListener(new FullWidthDialog.KeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean stop = false;
                // Back is consumed by returning true and is routed to the animated dismissal
                // instead of closing the dialog at once. Other keys return false and get normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDia();
                    stop = true;
                }
                return stop;
            }
        });
        dialog.setContentView(R.layout.dialogue_choose_sex_page);
    }

    /**
     * 显示
     */
    public void showDialog() {
        startEnterAnimation();

        dialog.show();
    }

    /**
     * 显示（尺寸参数未使用）
     * @param widthpix 控件的宽度
     * @param heightpix 空间的高度
     */
    public void showDialog(int widthpix,int heightpix) {
        startEnterAnimation();
        dialog.show();
    }

    private void bindViews() {
        manButton = dialog.findViewById(R.id.btn_man);
        womanButton = dialog.findViewById(R.id.btn_wo);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
    }

    private void bindListeners() {

        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDia();
            }
        });
        //点击外层
        dialog.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDia();
            }
        });
        // 男
        if(manListener != null){
            manButton.setOnClickListener(manListener);
        }
        // 女
        if(womanListener != null){
            womanButton.setOnClickListener(womanListener);
        }
    }

    private void startEnterAnimation() {
        // 在show 的前面调具有从底部移出进来的效果
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // The slide and a 500 ms fade-in from transparent are combined in one set that shares a
        // single interpolator (the true argument). The set runs on the inner summery_layout view,
        // while the window animation style covers the window itself.
        Animation enter = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);

        AlphaAnimation enter2 = new AlphaAnimation(0, 1);
        enter2.setDuration(500);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(enter);
        animationSet.addAnimation(enter2);

        dialog.findViewById(R.id.summery_layout).startAnimation(animationSet);
    }
    /**
     * 关闭面板
     */
    public void dismissDia(){
        try{
            Animation outToButtomAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);

            AlphaAnimation enter2 = new AlphaAnimation(1, 0);
            enter2.setDuration(500);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(outToButtomAnim);
            animationSet.addAnimation(enter2);

            dialog.findViewById(R.id.summery_layout).startAnimation(animationSet);

            // The window is dismissed only when the slide-out animation ends, so the panel stays
            // visible while it animates away. The fade ending triggers nothing.
            outToButtomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation icon) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
