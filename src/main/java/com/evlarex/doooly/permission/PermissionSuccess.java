/*
 * Marks the no-argument method PermissionUtil invokes reflectively once the request with the
 * matching requestCode is granted.
 */
package com.evlarex.doooly.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSuccess {
    int requestCode();
}
