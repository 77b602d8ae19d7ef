/*
 * String helpers for emptiness, literal splitting and character classification.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按分隔符原样（非正则）拆分
     */
    public static String[] split(String str, String separator) {
        // Quoting makes characters such as . or | split literally: "a.b" with "." gives [a, b].
        // Trailing empty pieces are dropped, as String.split does.
        return str.split(Pattern.quote(separator));
    }

    /**
     * 中日韩文字及全角标点（输入计数按一个整字计）
     */
    public static boolean isCJK(char c) {
        // Tests the char's Unicode block, so only single UTF-16 units are classified; a surrogate
        // half falls in no listed block and returns false.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.HIRAGANA
                || ub == Character.UnicodeBlock.KATAKANA
                || ub == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

    /**
     * 是否为汉字
     */
    public static boolean characterChinese(char c) {
        // A plain inclusive range test on the char value, with no block lookup.
        return c >= 0x4E00 && c <= 0x9FA5;
    }
}
