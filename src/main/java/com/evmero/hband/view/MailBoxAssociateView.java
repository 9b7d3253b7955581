package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * 邮箱联想输入框：输入一个字符就开始提示，选中的提示替换整段输入而不是追加分隔符
 */
public class MailBoxAssociateView extends AppCompatMultiAutoCompleteTextView {

    public MailBoxAssociateView(Context context) {
        super(context);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
    }

    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        setText(text);
        setSelection(getText().length());
    }
}
