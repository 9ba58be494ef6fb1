/*
 * Plain mutable record for one event, filled by UserListManager.parseEvents.
 */
package com.braranor.read;

public final class EventInfo {
    public String eventId;
    public String eventName;
    public String time;
    public String content;
    public String bookId;
    public String bookName;
}
