package com.dorvavik.apxtpa.libs.xseries.reflection.minecraft;

/**
 * Represents the types of mapping names in {@link Minecraft}
 * and when using the {@link com.dorvavik.apxtpa.libs.xseries.reflection.proxy.annotations.MappedMinecraftNames} annotation.
 *
 */
public enum MinecraftMapping {

    /**
     * Mojang's official mapping names.
     */
    MOJANG,

    /**
     * The obfuscated names used in the Minecraft Java Edition jar.
     */
    OBFUSCATED,

    /**
     * The mapping type that matches to the "net.minecraft" package used in Paper/Spigot servers
     *
     * @see #OBFUSCATED
     */
    SPIGOT
}
