/*
 * Shows a confirmation dialog whose message, title, button texts and handlers are set through
 * chainable setters that each return the same instance. The layout is inflated and its views are
 * looked up in the constructor, so setters may be called before show. Cancel dismisses by default,
 * and confirm has no handler until one is set. A separate single confirm button serves the
 * one-button form.
 */
package com.brimenex.app.mainpage.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;
import ui.photo.FullWidthDialog;

public class ConfirmDialog extends FullWidthDialog{

    private TextView messageView, confirmView, cancelView,titleView;
    private TextView singleConfirmView;
    public ConfirmDialog(Activity context) {
        super(context, R.style.half_transbac);
        initViews();
    }

    /**
     * 单个按钮的时候用这个
     */
    public ConfirmDialog(Activity context, boolean oneBtn, boolean cancelable) {
        super(context, R.style.half_transbac);
        initViews();
        if(oneBtn) {
            singleConfirmView.setVisibility(View.VISIBLE);
        }
        setCancelable(cancelable);
    }

    /**
     * Called from initViews during construction. An override therefore runs before any subclass
     * fields are initialized and must not depend on them.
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

        setupListeners();
    }

    private void setupListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 获取实例
     * @param context
     */
    public static ConfirmDialog getInstance(Activity context){
        return new ConfirmDialog(context);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public ConfirmDialog setMessage(String msg){
        messageView.setText(msg);
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence). A String argument resolves here and fills the
     * layout's title text view, not the window title.
     */
    public ConfirmDialog setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public ConfirmDialog setConfirm(String text) {
        confirmView.setText(text);
        return this;
    }

    public ConfirmDialog setCancel(String text) {
        cancelView.setText(text);
        return this;
    }

    /**
     * The confirm button has no handler until this is called, and the handler does not dismiss the
     * dialog on its own.
     */
    public ConfirmDialog setOnCinfirmListener(View.OnClickListener listener){
        confirmView.setOnClickListener(listener);
        return this;
    }

    /**
     * Replaces the default dismiss listener. The new handler must dismiss the dialog itself if the
     * dialog should close.
     */
    public ConfirmDialog setOnCancelListener(View.OnClickListener listener){
        cancelView.setOnClickListener(listener);
        return this;
    }

    /**
     * 只有一个确认按钮的时候用这个
     * @param listener
     * @return
     */
    public ConfirmDialog setOnCinfirmListener4OnlyOneStyle(View.OnClickListener listener){
        // Needed only for the one-button form, since the single confirm button is a separate view
        // with no handler by default.
        singleConfirmView.setOnClickListener(listener);
        return this;
    }
}
