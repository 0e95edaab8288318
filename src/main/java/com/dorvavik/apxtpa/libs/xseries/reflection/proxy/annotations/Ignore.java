/*
 * A marker annotation for types and methods, kept at runtime; @Inherited lets subclasses of an
 * annotated class report it too.
 */
package com.dorvavik.apxtpa.libs.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@SuppressWarnings("unused")
public @interface Ignore {
}
