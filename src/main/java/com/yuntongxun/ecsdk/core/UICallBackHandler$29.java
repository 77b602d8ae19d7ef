/*
 * Runnable that forwards a media-control notification to the handler's conference listener when it
 * runs, passing the object through unchanged.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceMediaControlNotification;

class UICallBackHandler$29
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceMediaControlNotification mediaControlNotification;

  UICallBackHandler$29(UICallBackHandler handler, ECConferenceMediaControlNotification notification)
  {
    this.handler = handler;
    this.mediaControlNotification = notification;
  }

  @Override
  public void run()
  {
    // handler.listener must be non-null when this executes. The notification reference is final
    // and fixed at construction.
    this.handler.listener.onReceivedConferenceNotification(this.mediaControlNotification);
  }
}
