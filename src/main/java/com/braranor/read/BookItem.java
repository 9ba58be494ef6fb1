/*
 * Plain data holder for one fun feed item: ids, texts, image name, source and size, poster
 * details, and rating and vote counts, all public with null or zero defaults.
 */
package com.braranor.read;

/**
 * One item of the fun feed, as FunListManager.parseFunList reads it.
 */
public final class BookItem {
	public String funId = null;
	public String title = null;
	public String name = null;
	public String description = null;
	public String category = null;
	public String slogan = null;
	public String imgName = null;
	public String imgSrc = null;
	public String ref = null;
	public int imgCount = 0;
	public int imageWidth = 0;
	public int imageHeight = 0;
	public String ownerId = null;
	public String userId = null;
	public String userName = null;
	public String userIcon = null;
	public int ratingNum = 0;
	public int upCount = 0;
	public int downCount = 0;
}
