/*
 * Limits text input by weight: CJK chars count as 1 and other chars as 0.5 against a configurable
 * limit. filter first counts the existing text that is kept, then the insertion. It trims the
 * insertion where the limit is crossed and reports the limit to an optional listener.
 * calculateCounts weighs non-Chinese chars as 1 and Chinese as 0.5; judgeTextLength counts chars
 * below 128 as 1 and all others as 2.
 */
package com.yuntongxun.plugin.live.core;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class RLInputFilter implements InputFilter {

    private final static String TAG = "RLInputFilter";

    private int limit = 30;

    OnInputCountListener mListener;

    public void setOnInputCountListener(OnInputCountListener l) {
        this.mListener = l;
    }

    public RLInputFilter(int limit) {
        this.limit = limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        LogUtil.i(TAG, "filter - " + source + " start:" + start + " end:" + end + " " + dest + " dstart:" + dstart + " dend:" + dend);

        // First tallies the text that stays in the field (the replaced range is skipped), then the
        // inserted text.
        int destIndex = 0;
        float count = 0;

        // Stops early once the existing text alone passes the limit. Chars inside the replaced
        // range dstart..dend are skipped because the insertion replaces them. Example: dest 'ab'
        // with nothing replaced gives count 1.0.
        while (count <= limit && destIndex < dest.length()) {
            if (destIndex >= dstart && destIndex < dend) {
                destIndex++;
            } else if (TextUtil.isCJK(dest.charAt(destIndex++))) {
                count++;
            } else {
                count = count + 0.5f;
            }
        }
        // When the existing text is already over the limit, the whole insertion is rejected.
        if (count > limit) {
            postOnInputCount(limit);
            return "";
        }

        int sourceIndex = 0;
        while (count <= limit && sourceIndex < source.length()) {
            if (TextUtil.isCJK(source.charAt(sourceIndex++))) {
                count++;
            } else {
                count = count + 0.5f;
            }
        }

        // The loop stops right after the char that crossed the limit, so stepping back one drops
        // it. Example: limit 2, count 1.5, source 'xy' gives 2.0 then 2.5, so sourceIndex goes to
        // 2, then back to 1, and only 'x' is kept.
        if (count > limit) {
            postOnInputCount(limit);
            sourceIndex--;
        }
        return source.subSequence(0, sourceIndex);
    }

    public int filterCounts(CharSequence str) {
        // Remaining budget from the rounded weighted length; for example, limit 30 with three
        // non-Chinese chars gives 30 - 3 = 27.
        int count = limit - Math.round(calculateCounts(str));
        LogUtil.v(TAG, "count " + count);
        return count;
    }

    public static float calculateCounts(CharSequence str) {
        float calculateCount = 0;
        for (int i = 0; i < str.length(); i ++) {
           boolean isChinese = TextUtil.characterChinese(str.charAt(i));
           if (!isChinese) {
                calculateCount = calculateCount + 1;
            } else  {
                calculateCount = calculateCount + 0.5f;
            }
        }
        return calculateCount;
    }

    void postOnInputCount(final float count) {
        LogUtil.d(TAG, "postOnInputCount %f ", count);
        if (mListener != null) {
            mListener.onInputCount(count);
        }
    }

    public interface OnInputCountListener {
        void onInputCount( float count);
    }

    public static int judgeTextLength(String str){
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        int count = 0;
        for(int i=0; i<str.length(); i++){
            char c = str.charAt(i);
            if(c<128){
                count = count+1;
            }else{
                count = count+2;
            }
        }
        return count;
    }

}
