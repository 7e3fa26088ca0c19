/*
 * Presents a save prompt from its own layout, with a title, a message, and confirm and cancel
 * buttons, configured through chainable setters once the constructor has looked up the views. No
 * button has a handler by default. Callers must attach both listeners, and each listener is
 * responsible for dismissing the dialog.
 */
package com.brimenex.app.mainpage.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;
import ui.photo.FullWidthDialog;

/**
 *
 * 描述: 保存对话框
 *
 */
public class SaveDialog extends FullWidthDialog{

    private TextView messageView, confirmView, cancelView,titleView;

    public SaveDialog(Activity context) {
        super(context, R.style.half_transbac);
        initViews();
    }

    protected int getLayoutId(){
        return R.layout.dialog_save_dialog;
    }

    protected void initViews(){
        setContentView(getLayoutId());

        messageView = findViewById(R.id.dialog_info);
        confirmView = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.btn_cancel);
        titleView = findViewById(R.id.dia_title);

        setupListeners();
    }

    /**
     * Empty, so until setOnCinfirmListener or setOnCancelListener is called, tapping either button
     * does nothing.
     */
    private void setupListeners() {
    }

    /**
     * 获取实例
     * @param context
     */
    public static SaveDialog getInstance(Activity context){
        return new SaveDialog(context);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public SaveDialog setMessage(String msg){
        messageView.setText(msg);
        return this;
    }

    public SaveDialog setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public SaveDialog setConfirm(String text) {
        confirmView.setText(text);
        return this;
    }

    public SaveDialog setCancel(String text) {
        cancelView.setText(text);
        return this;
    }

    /**
     * Each button keeps only the last listener set, because setOnClickListener replaces the
     * previous one.
     */
    public SaveDialog setOnCinfirmListener(View.OnClickListener listener){
        confirmView.setOnClickListener(listener);
        return this;
    }

    public SaveDialog setOnCancelListener(View.OnClickListener listener){
        cancelView.setOnClickListener(listener);
        return this;
    }
}
