package com.braranor.read;

import java.io.Serializable;

/**
 * One user record as UserListManager.parseUsers reads it; passed to UserDetailActivity as the
 * "user_item" extra.
 */
public final class UserItem implements Serializable {
	public String id;
	public String name;
	public String icon;
	public String totalHot;
	public String rctHot;
	public String friends;
	public String fans;
	public String haves;
	public String time;
	public String bookId;
	public String bookName;
	public String event;
	public String content;
	public String eventId;
	public boolean hasMore;
	// Shown by the user detail screen; the parser has no tags for them.
	public String sex;
	public String description;
	public String mask;
}
