/*
 * Declares a method annotation carrying one int value, retained at runtime so reflection can read
 * it from the annotated method.
 */
package com.tordalia.rescuesos.utils.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
