package com.yuntongxun.ecsdk;

import java.io.Serializable;

/**
 * Content of an ECMessage; the subclass matches the message type. Serializable so that the body
 * travels inside the message's parcel.
 */
public abstract class ECMessageBody implements Serializable {
}
