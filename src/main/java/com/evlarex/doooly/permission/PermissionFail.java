/*
 * Marks the no-argument method PermissionUtil invokes reflectively when the request with the
 * matching requestCode fails.
 */
package com.evlarex.doooly.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限申请失败返回
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionFail {
    int requestCode();
}
