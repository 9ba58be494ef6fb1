/*
 * Plain mutable record filled by UserListManager.parseUserHotInfo from one user's XML.
 */
package com.braranor.read;

public final class UserHotInfo {
    public String userId;
    public String hotPos;
    public String fansCount;
	public Boolean isFriend;
	public String userName;
}
