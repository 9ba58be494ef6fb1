/*
 * Holds the ID of the single color resource, 0x7f070000.
 */
package com.braranor.read;

public final class R$color {
    public static final int transparent_background=0x7f070000;
}
