/*
 * Runnable that forwards a quit notification to the conference listener held by the handler once
 * it is run.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceQuitNotification;

class UICallBackHandler$31
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceQuitNotification quitNotification;

  UICallBackHandler$31(UICallBackHandler handler, ECConferenceQuitNotification notification)
  {
    this.handler = handler;
    this.quitNotification = notification;
  }

  @Override
  public void run()
  {
    // The notification goes through the shared onReceivedConferenceNotification callback.
    // handler.listener must be non-null at this point.
    this.handler.listener.onReceivedConferenceNotification(this.quitNotification);
  }
}
