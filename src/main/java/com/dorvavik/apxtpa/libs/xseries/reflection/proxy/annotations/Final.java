package com.dorvavik.apxtpa.libs.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used with {@link Private} and {@link Field} that makes the <b>return type</b> a {@link java.lang.reflect.Field} decorator
 * rather than the target {@link java.lang.reflect.Field}'s value
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Final {
}
