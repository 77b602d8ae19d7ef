/*
 * Queues events and delivers each queued event to every registered observer through the subclass's
 * processEvent. Observers registered with a Looper are called on that looper through a Handler.
 * The others are called straight away on the notifying thread. A nesting lock counter holds
 * delivery back, so events pile up in the queue until doNotify runs while unlocked.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class CCPStorageEvent<T, E> {
    static final String TAG = ECLogger.getLogger(CCPStorageEvent.class);
    /**
     * Each observer maps to its Looper, or to a plain Object marker meaning synchronous delivery.
     */
    private final Hashtable<T, Object> mObservers;
    private final CopyOnWriteArraySet<E> mCopy;
    /**
     * Nesting depth of lock() calls. Delivery is blocked while this is above zero.
     */
    private int mLock;

    public CCPStorageEvent() {
        mLock = 0;
        mObservers = new Hashtable<T, Object>();
        mCopy = new CopyOnWriteArraySet<E>();
    }

    /**
     * Registering a key that is already present is ignored, so it keeps its original looper.
     */
    public void add(T key, Looper looper) {
        if (mObservers.containsKey(key)) {
            return ;
        }

        if (looper != null) {
            mObservers.put(key, looper);
        } else {
            mObservers.put(key, new Object());
        }
    }

    private void dispatchEvent() {
        Set<T> copy = new HashSet<T>(mObservers.keySet());
        // With no observers, the method returns before the queue is cleared, so queued events stay
        // for a later notify.
        if (copy.size() <= 0) {
            return;
        }
        // Reuses one Handler per Looper within a single dispatch, instead of creating one for
        // every event.
        Map<Looper, Handler> handlerCache = new HashMap<Looper, Handler>();
        for (final T key: copy) {
            Object value = mObservers.get(key);
            for (final E element: mCopy) {
                if (null == element) {
                    continue;
                }
                if (value == null) {
                    ECLogger.e(TAG, "handle listener fatal unknown bug");
                    continue;
                }
                if (value instanceof Looper) {
                    Looper l = (Looper) value;
                    Handler h = handlerCache.get(l);
                    if (h == null) {
                        h = new Handler(l);
                    }
                    handlerCache.put(l, h);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            processEvent(key, element);
                        }
                    });
                } else {
                    processEvent(key, element);
                }
            }
        }
        // Empties the queue only after every observer has been handed every event. Posted
        // callbacks still hold their own references to the elements.
        mCopy.clear();
    }

    protected abstract void processEvent(T observers, E element);

    public void doNotify() {
        if (this.isLocked()) {
            return;
        }
        dispatchEvent();
    }

    public boolean event(E e) {
        return mCopy.add(e);
    }

    public boolean isLocked() {
        return mLock > 0;
    }

    public void lock() {
        mLock ++;
    }

    public void remove(T key) {
        mObservers.remove(key);
    }

    public void removeAll() {
        mObservers.clear();
    }

    /**
     * Each unlock undoes one lock. An extra unlock is clamped back to zero, not left negative.
     * Unlocking does not dispatch anything, so a caller must call doNotify afterwards.
     */
    public void unlock() {
        mLock --;
        if (mLock > 0) {
            return;
        }
        mLock = 0;
    }
}
