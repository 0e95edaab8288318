/*
 * A marker annotation with no elements, kept at runtime for reflection and allowed only on
 * methods.
 */
package com.dorvavik.apxtpa.libs.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Protected {
}
