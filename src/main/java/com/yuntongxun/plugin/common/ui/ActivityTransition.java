/*
 * A class annotation kept at runtime and inherited, so reflection finds it on subclasses of an
 * annotated class.
 */
package com.yuntongxun.plugin.common.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面切换动画类型标记
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityTransition {
    int value();
}
