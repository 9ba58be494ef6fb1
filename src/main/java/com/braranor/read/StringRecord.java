/*
 * Plain holder of four public strings with no behaviour or checks.
 */
package com.braranor.read;

public final class StringRecord {
    public String group;
    public String label;
    public String value;
    public String detail;
}
