/*
 * A size-capped list guarded by its own lock. When an add finds the list full, it first evicts the
 * oldest entries in a batch whose size is set by setPerDeleteSize. The callback sees each entry
 * just before it is removed.
 */
package com.yuntongxun.plugin.live.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 有上限的列表：加入新元素超过上限时，先回调 PreRemoveCallback 再删除最早的 perDeleteSize 个元素
 */
public class RLLruCacheList<T> {

    public interface PreRemoveCallback<T> {
        void preRemove(T item);
    }

    private final List<T> mList = new ArrayList<>();
    private final int mMaxSize;
    private final PreRemoveCallback<T> mPreRemoveCallback;
    /**
     * Number removed per eviction; 1 until changed.
     */
    private int mPerDeleteSize = 1;

    public RLLruCacheList(int maxSize, PreRemoveCallback<T> preRemoveCallback) {
        mMaxSize = maxSize;
        mPreRemoveCallback = preRemoveCallback;
    }

    public void setPerDeleteSize(int perDeleteSize) {
        // Values below 1 are raised to 1, so an add on a full list always frees at least one
        // place.
        mPerDeleteSize = Math.max(1, perDeleteSize);
    }

    public synchronized void add(T item) {
        // Eviction happens before the new item is added, from the front. With max 3, batch 2 and
        // [a,b,c], adding d removes a then b and leaves [c,d].
        if (mList.size() >= mMaxSize) {
            int count = Math.min(mPerDeleteSize, mList.size());
            for (int i = 0; i < count; i++) {
                if (mPreRemoveCallback != null) {
                    // The callback runs oldest first, while the lock is held, before each element
                    // leaves the list.
                    mPreRemoveCallback.preRemove(mList.get(0));
                }
                mList.remove(0);
            }
        }
        mList.add(item);
    }

    public synchronized T get(int position) {
        return mList.get(position);
    }

    public synchronized int size() {
        return mList.size();
    }

    public synchronized void clear() {
        // Clearing does not call the PreRemoveCallback for the removed items.
        mList.clear();
    }
}
