/*
 * An ArrayList that inserts each element added through add(T) at its sorted place by scanning back
 * from the end, so equal elements keep the order they were added in.
 */
package com.yuntongxun.plugin.live.common;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 按 Comparator 保持有序的列表：add 插入到第一个比它大的元素之前（相等的元素保持加入顺序）
 */
public class SortedList<T> extends ArrayList<T> {

    private final Comparator<? super T> mComparator;

    public SortedList(Comparator<? super T> comparator) {
        mComparator = comparator;
    }

    @Override
    public boolean add(T t) {
        int index = size();
        // The scan starts at the end and passes only over strictly greater elements. Input that is
        // already in order costs one comparison per add, and a new element goes after existing
        // equal ones. Order holds only for elements put in through this method; other insertion
        // methods skip the comparison.
        while (index > 0 && mComparator.compare(get(index - 1), t) > 0) {
            index--;
        }
        super.add(index, t);
        return true;
    }
}
