/*
 * Static string helpers for legacy colour codes and placeholder substitution; both treat null text
 * as empty.
 */
package com.dorvavik.apxtpa.util;

import java.util.Map;

public final class Text {
    private Text() {
    }

    public static String color(String text) {
        // Converts every '&', including one not followed by a colour code.
        return (text == null ? "" : text).replace('&', '§');
    }

    public static String replace(String text, Map<String, String> replacements) {
        String output = text == null ? "" : text;
        // Each key replaces every "%key%" occurrence, in map iteration order.
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            output = output.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return output;
    }
}
