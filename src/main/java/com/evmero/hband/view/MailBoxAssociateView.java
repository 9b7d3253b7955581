/*
 * Multi-token autocomplete box that starts suggesting from the first typed character; the adapter
 * and Tokenizer come from the caller.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * 邮箱联想输入框：输入 "@" 就开始提示邮箱后缀，选中的后缀替换 "@" 之后已输入的部分
 * （由调用方设置的 Tokenizer 划分）
 */
public class MailBoxAssociateView extends AppCompatMultiAutoCompleteTextView {

    public MailBoxAssociateView(Context context) {
        super(context);
        // Each constructor calls super directly rather than chaining, so each sets the threshold
        // of 1 itself.
        setThreshold(1);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
    }
}
