/*
 * Single-method interface that reports an int count.
 */
package com.braranor.read;

public interface CountSource
{

    public abstract int count();
}
