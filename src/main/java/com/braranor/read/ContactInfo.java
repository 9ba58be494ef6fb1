package com.braranor.read;

/**
 * One contact of the invite list, as ContactXmlParser reads it.
 */
public final class ContactInfo {
	public String contactId = null;
	public String name = null;
	public String email = null;
	public String phone = null;
	public String time = null;
	public boolean canInvite = false;
	public int status = 0;
	public String code = null;
}
