/*
 * Callback contract reporting the network state of a live stream, identified by its live ID.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 直播推拉流服务的回调
 */
public interface ILiveStreamServiceCallBack extends IInterface {

    void onLiveStreamNetworkStatus(long liveId, int state) throws RemoteException;
}
