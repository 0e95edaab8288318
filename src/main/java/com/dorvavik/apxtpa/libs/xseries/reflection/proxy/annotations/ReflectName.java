package com.dorvavik.apxtpa.libs.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * A name to reflect a type or method by; repeatable, and held in {@link ReflectNames}, for internal use only.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ReflectNames.class)
@ApiStatus.Internal
public @interface ReflectName {
    // Each name to try; runtime retention keeps it readable by reflection.
    String[] value();
}
