package com.evmero.hband.util;

import android.widget.MultiAutoCompleteTextView;

/**
 * Splits an e-mail address being typed so the mail domain after "@" is what gets completed:
 * in "name@gm" the token is "@gm". Text without "@" has no token, so nothing is offered.
 */
public class MailBoxAssociateTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int index = text.subSequence(0, cursor).toString().lastIndexOf('@');
        return index < 0 ? cursor : index;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        return text.length();
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return text;
    }
}
