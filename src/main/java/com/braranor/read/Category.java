/*
 * Record for one category; loadCategories keeps only entries whose id was set.
 */
package com.braranor.read;

public final class Category
{
	public Integer id;
	public Integer parentId;
	public String  name;
	public boolean checked;
	public Integer bookNum;
}
