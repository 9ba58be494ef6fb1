/*
 * Orders messages by priority on top of WaitQueue's blocking take. countPerPriority counts the
 * queued items for each priority 0 to 5, and offer inserts after every item of equal or lower
 * number, so lower numbers come out first and equal ones stay first-in first-out. take,
 * removeByType and clear decrement the slot of the removed message's priority field, so the counts
 * stay in step only when offer's priority matches msg.priority.
 */
package com.braranor.read;

import android.util.Log;

final class PriorityMsgQueue extends WaitQueue
{
  private int[] countPerPriority = new int[6];

  @Override
  public final synchronized Object take()
  {
    QueueMsg msg = (QueueMsg)super.take();
    if (msg != null) {
      int[] counts = this.countPerPriority;
      int priority = msg.priority;
      if (counts[priority] > 0) {
        this.countPerPriority[msg.priority] -= 1;
      }
    }
    return msg;
  }

  public final synchronized void removeByType(int type) {
    // Walks backward so removals do not shift unvisited indexes; count drops only for null or
    // matching items.
    for (int i = this.count - 1; i >= 0; i--) {
      QueueMsg msg = (QueueMsg)this.items.elementAt(i);
      if (msg == null) {
        this.items.removeElementAt(i);
      } else {
		if (msg.type != type) {
			continue;
		}
        this.items.removeElementAt(i);
        int[] counts = this.countPerPriority;
        int priority = msg.priority;
        if (counts[priority] > 0) {
          this.countPerPriority[msg.priority] -= 1;
        }
      }
      this.count -= 1;
    }
  }

  public final synchronized boolean offer(QueueMsg msg, int priority) {
    if (msg == null) {
      Log.e("PriorityMsgQueue", "obj is null") ;
      return false;
    }
    int index = 0;
    // Example: counts {2,1,0,...} with priority 1 give index 3, after both priority-0 items and
    // the one priority-1 item.
    for (int j = 0; j <= priority; j++) {
      index += this.countPerPriority[j];
    }
    this.items.insertElementAt(msg, index);
    int[] counts = this.countPerPriority;
    counts[priority] += 1;
    this.count += 1;
    try {
      // Wakes one thread blocked in take.
      notify();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  public final synchronized void clear() {
    for (int i = this.count - 1; i >= 0; i--) {
      QueueMsg msg = (QueueMsg)this.items.elementAt(i);
      if (msg == null) {
        this.items.removeElementAt(i);
      } else {
        this.items.removeElementAt(i);
        int[] counts = this.countPerPriority;
        int priority = msg.priority;
        if (counts[priority] > 0) {
          counts[priority] -= 1;
        }
      }
      this.count -= 1;
    }
  }
}
