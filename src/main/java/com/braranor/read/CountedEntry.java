/*
 * Plain mutable holder for a label, key, integer count and extra string.
 */
package com.braranor.read;

public final class CountedEntry {
    public String label;
    public String key;
    public int count;
    public String extra;
}
