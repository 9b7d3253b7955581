/*
 * Debug screen that looks up a string resource by the name the user types and lists its text in
 * each app language. translate resolves the name to an id once. Then, for every ELanguage except
 * SYS, it copies the current Configuration with that language's locale and reads the string
 * through a context built from the copy, leaving the activity's own locale unchanged.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.ELanguage;
import com.evmero.hband.util.LocaleUtils;

import java.util.Locale;

/**
 * 后门：翻译检查。输入字符串资源名，列出它在各个App语言下的文案。
 */
public class TranslateActivity extends BaseActivity {

    private final Context mContext = TranslateActivity.this;
    private EditText mKeyEdit;
    private TextView mResultTv;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_translate, null);
    }

    @Override
    public void initData() {
        initHeadView("translate");
        mKeyEdit = findViewById(R.id.translate_key);
        mResultTv = findViewById(R.id.translate_result);
        findViewById(R.id.translate_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultTv.setText(translate(mKeyEdit.getText().toString().trim()));
            }
        });
    }

    /**
     * 字符串资源在每种语言下的内容，资源名不存在时给出提示
     */
    String translate(String name) {
        // getIdentifier returns 0 for a name with no string resource, which is reported as text
        // instead of raising an error.
        int id = getResources().getIdentifier(name, "string", getPackageName());
        if (id == 0) {
            return "no string named " + name;
        }
        StringBuilder builder = new StringBuilder();
        for (ELanguage language : ELanguage.values()) {
            if (language == ELanguage.SYS) {
                continue;
            }
            Locale locale = LocaleUtils.getLocal(language.getLowStr());
            // A fresh copy for each language keeps the activity's Configuration untouched, and
            // createConfigurationContext resolves resources for that locale only.
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.setLocale(locale);
            String text = mContext.createConfigurationContext(configuration).getResources().getString(id);
            builder.append(language.getLowStr()).append(" : ").append(text).append("\n");
        }
        return builder.toString();
    }
}
