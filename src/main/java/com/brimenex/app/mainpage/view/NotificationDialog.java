/*
 * Shows a confirmation dialog that shares the common layout and chainable setters but turns the
 * cancel button into a do-not-show-again action. Pressing that button writes true under the main
 * notification setting key through SaveSettingRepository, then closes the dialog. The label and
 * handler are installed during construction, so later calls to setCancel or setOnCancelListener
 * replace them.
 */
package com.brimenex.app.mainpage.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;
import app.storage.SaveSettingRepository;
import ui.photo.FullWidthDialog;

public class NotificationDialog extends FullWidthDialog{

    private TextView messageView, confirmView, cancelView,titleView;
    private TextView singleConfirmView;
    public NotificationDialog(Activity context) {
        super(context, R.style.half_transbac);
        initViews();
    }

    /**
     * 单个按钮的时候用这个
     */
    public NotificationDialog(Activity context, boolean oneBtn, boolean cancelable) {
        super(context, R.style.half_transbac);
        initViews();
        if(oneBtn) {
            singleConfirmView.setVisibility(View.VISIBLE);
        }
        setCancelable(cancelable);
    }

    /**
     * Called from the constructor through initViews, so an override cannot rely on subclass
     * fields.
     */
    protected int getLayoutId(){
        return R.layout.dialog_common_dialog;
    }
    protected void initViews(){
        setContentView(getLayoutId());

        messageView = findViewById(R.id.dialog_info);
        confirmView = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.btn_cancel);
        titleView = findViewById(R.id.dia_title);
        singleConfirmView = findViewById(R.id.btn_confirm_one_btn);

        // Set after the views are looked up and before listeners are attached, overriding whatever
        // text the layout declares for this button.
        cancelView.setText("不再提示");

        setupListeners();
    }

    private void setupListeners() {
        //不再提示
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // dismiss is inside the try after the write. If saving throws, the exception
                    // is printed and the dialog stays open.
                    SaveSettingRepository.setSettingBean("SETTING_MAIN_NOTIFICATION", "", true);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取实例
     * @param context
     */
    public static NotificationDialog getInstance(Activity context){
        return new NotificationDialog(context);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public NotificationDialog setMessage(String msg){
        messageView.setText(msg);
        return this;
    }

    public NotificationDialog setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public NotificationDialog setConfirm(String text) {
        confirmView.setText(text);
        return this;
    }

    public NotificationDialog setCancel(String text) {
        cancelView.setText(text);
        return this;
    }

    public NotificationDialog setOnCinfirmListener(View.OnClickListener listener){
        confirmView.setOnClickListener(listener);
        return this;
    }

    /**
     * A listener set here discards the preference-saving handler, so pressing the button no longer
     * records the choice.
     */
    public NotificationDialog setOnCancelListener(View.OnClickListener listener){
        cancelView.setOnClickListener(listener);
        return this;
    }

    /**
     * 只有一个确认按钮的时候用这个
     * @param listener
     * @return
     */
    public NotificationDialog setOnCinfirmListener4OnlyOneStyle(View.OnClickListener listener){
        singleConfirmView.setOnClickListener(listener);
        return this;
    }
}
