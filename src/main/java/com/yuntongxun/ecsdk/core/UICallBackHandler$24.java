/*
 * Runnable that forwards a conference command notification to the listener held by the handler
 * when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceCmdNotification;

class UICallBackHandler$24
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceCmdNotification cmdMgs;

  UICallBackHandler$24(UICallBackHandler handler, ECConferenceCmdNotification notification)
  {
    this.handler = handler;
    this.cmdMgs = notification;
  }

  @Override
  public void run()
  {
    // handler.listener is read at run time, so whichever listener the handler holds then receives
    // the notification. It must be non-null then.
    this.handler.listener.onReceivedConferenceNotification(this.cmdMgs);
  }
}
