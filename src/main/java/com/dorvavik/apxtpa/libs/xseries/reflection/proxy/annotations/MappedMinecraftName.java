package com.dorvavik.apxtpa.libs.xseries.reflection.proxy.annotations;

import com.dorvavik.apxtpa.libs.xseries.reflection.minecraft.MinecraftMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The names of a class or method under one mapping type; repeated once per mapping and held in
 * {@link MappedMinecraftNames}.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(MappedMinecraftNames.class)
public @interface MappedMinecraftName {
    // Which mapping type the names below belong to.
    MinecraftMapping mapping();

    // Every name the class or method has under that mapping.
    String[] names();
}
