/*
 * Input filter that drops an entire insertion if any char in it is a surrogate half or of the
 * other-symbol category.
 */
package com.yuntongxun.plugin.live.core;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiExcludeFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        for (int index = start; index < end; index++) {
            int type = Character.getType(source.charAt(index));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        // Null tells the framework to accept the source as typed.
        return null;
    }
}
