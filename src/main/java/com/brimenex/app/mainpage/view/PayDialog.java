/*
 * Shows a dialog with a title, a content message and a close control that dismisses it. Setters
 * return the instance so they can be chained before show.
 */
package com.brimenex.app.mainpage.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brimenex.app.R;
import ui.photo.FullWidthDialog;

/**
 *
 * 描述: 消费的确认对话框
 *
 */
public class PayDialog extends FullWidthDialog{

    private TextView contentView,titleView,closeView;

    public PayDialog(Activity context) {
        super(context, R.style.half_transbac);
        initViews();
    }

    protected int getLayoutId(){
        return R.layout.app_two_dialog;
    }

    protected void initViews(){
        setContentView(getLayoutId());

        contentView = findViewById(R.id.tv_pay_content);
        titleView = findViewById(R.id.tv_pay_title);
        closeView = findViewById(R.id.tv_pay_close);

        // Close is the only control wired here, so the dialog has no confirm action of its own.
        closeView.setOnClickListener(new View.OnClickListener() {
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
    public static PayDialog getInstance(Activity context){
        return new PayDialog(context);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    public PayDialog setMessage(String msg){
        contentView.setText(msg);
        return this;
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence),
     * updating the layout's title text view.
     */
    public PayDialog setTitle(String text) {
        titleView.setText(text);
        return this;
    }
}
