/*
 * Immutable pair of an option's numeric id and the text shown for it.
 */
package com.yuntongxun.plugin.live.preference;

/**
 * 选项：编号与显示文字
 */
public class SummaryBuilder {

    public final int id;
    public final CharSequence text;

    public SummaryBuilder(int id, CharSequence text) {
        this.id = id;
        this.text = text;
    }
}
