package com.braranor.read;

/**
 * One fun category of the category screen.
 */
public final class CategoryItem {
	public Integer categoryId = null;
	public String categoryName = null;
	public String info = null;
	public int funNum = 0;
	public boolean selected = false;
}
