/*
 * Holds the user fields that BookListHelper.parseUserProfile fills; any left unset stay null.
 */
package com.braranor.read;

/**
 * 用户基本信息类。
 */
public final class UserProfile {
	public String userId = null;

	public String hotPos = null;

	public String totalHot = null;
	
	public String extra;
	
	public Boolean isFriend;	
}
