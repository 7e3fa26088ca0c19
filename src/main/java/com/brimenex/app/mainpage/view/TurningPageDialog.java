/*
 * Builds a bottom-anchored options panel with up to three labelled choice buttons and a cancel
 * button, wrapping a FullWidthDialog it creates. The constructor stores the texts and listeners
 * first, because bindViews and bindListeners read those fields right after createDialog sets the
 * layout. A null text hides its button, and a null listener leaves its button without a handler.
 * Entrance and exit use a slide-and-fade on the inner layout. Cancel, taps on the outer view and
 * back all lead to dismissDia, which closes the window when the slide-out ends.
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
 * 描述: 翻页选项对话框
 *
 */
public class TurningPageDialog {

    private TextView upView;
    private TextView centreView;
    private TextView downView;
    private TextView cancelView;

    private FullWidthDialog dialog;
    private Activity activity;

    /**
     * Attached to the buttons unchanged, so choosing an option leaves the panel open unless the
     * listener calls dismissDia.
     */
    private View.OnClickListener upListener;
    private View.OnClickListener centreListener;
    private View.OnClickListener downListener;

    //按钮上需要有的字样
    private String upText;
    private String centreText;
    private String downText;

    public TurningPageDialog(Activity context,
                             View.OnClickListener upListener,
                             View.OnClickListener centreListener,
                             View.OnClickListener downListener,
                             String upText,
                             String centreText,
                             String downText) {

        this.activity = context;
        this.upListener = upListener;
        this.centreListener = centreListener;
        this.downListener = downListener;

        // Must be assigned before createDialog and bindViews run below, since bindViews reads them
        // to decide each button's visibility and label.
        this.upText = upText;
        this.centreText = centreText;
        this.downText = downText;

        createDialog();
        bindViews();
        bindListeners();
    }

    private void createDialog() {
        dialog = new FullWidthDialog(activity, R.style.half_transbac);
        // Bottom gravity keeps the panel at the bottom of the screen, where the slide-in animation
        // starts.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setOnKeyDownListener(new FullWidthDialog.KeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean stop = false;
                // Back is consumed and turned into the animated dismissal. Any other key returns
                // false and gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDia();
                    stop = true;
                }
                return stop;
            }
        });
        dialog.setContentView(R.layout.dialogue_turning_page);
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

        cancelView = dialog.findViewById(R.id.btn_cancel);

        upView = dialog.findViewById(R.id.tv_cartoon_up);
        centreView = dialog.findViewById(R.id.tv_cartoon_centre);
        downView = dialog.findViewById(R.id.tv_cartoon_down);

        // Visibility is set explicitly in both branches, so the result depends on whether the text
        // is null, not on the layout's default.
        if(upText != null){
            upView.setVisibility(View.VISIBLE);
            upView.setText(upText);
        }else{
            upView.setVisibility(View.GONE);
        }
        if(centreText != null){
            centreView.setVisibility(View.VISIBLE);
            centreView.setText(centreText);
        }else{
            centreView.setVisibility(View.GONE);
        }
        if(downText != null){
            downView.setText(downText);
            downView.setVisibility(View.GONE);
        }else{
            downView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        //点击外层
        dialog.findViewById(R.id.others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDia();
            }
        });
        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDia();
            }
        });

        // Listeners are attached whether or not the button is visible. A view that is gone
        // receives no taps, so the listener for a hidden option never fires.
        if(upListener != null){
            upView.setOnClickListener(upListener);
        }
        if(centreListener != null){
            centreView.setOnClickListener(centreListener);
        }
        if(downListener != null){
            downView.setOnClickListener(downListener);
        }
    }

    private void startEnterAnimation() {
        // 在show 的前面调具有从底部移出进来的效果
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Loaded fresh on each show, combined with a 500 ms fade-in under one shared interpolator,
        // and run on summery_layout.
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
            Animation outToButtomAnim = AnimationUtils.loadAnimation(this.activity, R.anim.slide_out_to_bottom);

            AlphaAnimation enter2 = new AlphaAnimation(1, 0);
            enter2.setDuration(500);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(outToButtomAnim);
            animationSet.addAnimation(enter2);

            dialog.findViewById(R.id.summery_layout).startAnimation(animationSet);

            // Only the slide animation is watched. Its end is what dismisses the window, so the
            // panel stays on screen during the exit.
            outToButtomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation icon) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dialog.dismiss();
                }
            });
        }catch(Exception e){
            // If building or starting the exit animation fails, the trace is printed and the panel
            // is not dismissed.
            e.printStackTrace();
        }
    }
}
