/*
 * Registry of request callbacks keyed by serial number. A requester puts its entry, and the result
 * path takes it out, waiting briefly if the result arrived before the registration. A separate set
 * of serial numbers is marked with delayPut and cleared, once, by delayDelete.
 */
package com.yuntongxun.ecsdk.core.model;

import com.yuntongxun.ecsdk.core.IListener;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按请求流水号保存回调，结果到达时取出
 */
public class CallBackMgr {

    private static final String TAG = ECLogger.getLogger(CallBackMgr.class);

    /** 结果先于登记到达时等待登记的最长时间 */
    private static final long WAIT_PUT_MS = 500;
    private static final Map<Integer, ServiceCallbackEntry> sCallbacks = new ConcurrentHashMap<>();
    /**
     * This is a plain HashSet, so every access goes through synchronized (sDelay).
     */
    private static final Set<Integer> sDelay = new HashSet<>();

    public static void putServiceCallback(RetValueSerialNumber sn, ServiceCallbackEntry entry) {
        if (sn == null || entry == null) {
            return;
        }
        synchronized (sCallbacks) {
            // A second put with the same serial number replaces the first entry.
            sCallbacks.put(sn.getSerialNumber(), entry);
            // Wakes any getServiceCallback thread that is waiting for this serial number.
            sCallbacks.notifyAll();
        }
        ECLogger.d(TAG, "put callback serialNum %d", sn.getSerialNumber());
    }

    public static ServiceCallbackEntry getServiceCallback(int serialNumber) {
        return getServiceCallback(serialNumber, true);
    }

    /**
     * @param remove 取出后是否删除（进度类回调为 false，保留给最终结果）
     */
    public static ServiceCallbackEntry getServiceCallback(int serialNumber, boolean remove) {
        synchronized (sCallbacks) {
            // native 在自己的线程回调，结果可能先于请求方登记回调到达：稍等登记
            long deadline = System.currentTimeMillis() + WAIT_PUT_MS;
            // Loops because wait can return early or be woken for another serial number. For
            // example, a result that arrives 200 ms before its put wakes at the put and takes the
            // entry, while after 500 ms with no put the call returns null.
            while (!sCallbacks.containsKey(serialNumber) && System.currentTimeMillis() < deadline) {
                try {
                    sCallbacks.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting, then returns whatever is
                    // present, possibly null.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return remove ? sCallbacks.remove(serialNumber) : sCallbacks.get(serialNumber);
        }
    }

    /** 标记该流水号已回调过一次，下一次结果到达时删除回调 */
    public static void delayPut(int serialNumber) {
        synchronized (sDelay) {
            sDelay.add(serialNumber);
        }
    }

    /** @return 该流水号之前是否已被标记 */
    public static boolean delayDelete(int serialNumber) {
        synchronized (sDelay) {
            // True only for the first call after a delayPut, because the removal clears the mark.
            return sDelay.remove(serialNumber);
        }
    }

    public static class ServiceCallbackEntry {
        public Object obj;
        public IListener listener;
        public Object arg;

        public ServiceCallbackEntry(Object obj, IListener listener) {
            this.obj = obj;
            this.listener = listener;
        }
    }
}
