/*
 * Shortens a numeric string with metric prefixes. It divides by 1000 until the value drops below
 * 1000 or the largest prefix is reached. It then rounds to one decimal place and drops trailing
 * zeros.
 */
package com.yuntongxun.plugin.live.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数量按公制前缀缩写并保留一位小数，例如 "1234" → "1.2k"，"2500000" → "2.5M"；非数字原样返回
 */
public class RLRoundedMetricPrefixFormat {

    private static final String[] PREFIXES = {"", "k", "M", "G", "T"};

    public String format(String count) {
        BigDecimal value;
        try {
            value = new BigDecimal(count.trim());
        } catch (RuntimeException e) {
            // Null input throws NullPointerException on trim and text that is not a number makes
            // BigDecimal throw; both are caught here, so the input comes back unchanged (null
            // gives null).
            return count;
        }
        int index = 0;
        BigDecimal thousand = BigDecimal.valueOf(1000);
        while (value.abs().compareTo(thousand) >= 0 && index < PREFIXES.length - 1) {
            // Dividing by 1000 always ends in a finite decimal, so this exact divide cannot throw.
            // Past "T" the loop stops, so 5000000000000000 gives "5000T".
            value = value.divide(thousand);
            index++;
        }
        // Rounds half up before stripping zeros: "1950" becomes 1.95, then 2.0, then 2, giving
        // "2k". toPlainString keeps the output out of exponent form.
        value = value.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.toPlainString() + PREFIXES[index];
    }
}
