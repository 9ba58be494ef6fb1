/*
 * Holds a score, which may be null, with a name and an icon.
 */
package com.braranor.read;

public final class ItemScore {
	
	public Integer score;
	public String name = null;
	public String icon = null;
	
}
