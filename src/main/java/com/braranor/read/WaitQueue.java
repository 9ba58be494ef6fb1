/*
 * Blocking first-in first-out queue holding items in a Vector with a separate count. take waits on
 * the queue's monitor until count is positive, and subclasses add items, update count and call
 * notify. An interrupted wait returns null instead of an item.
 */
package com.braranor.read;

import java.util.Vector;

public class WaitQueue {

    protected int count = 0;
    protected Vector items = null;

    public WaitQueue() {
        count = 0;
        items = new Vector();
    }

    public synchronized Object take() {
        while( count <= 0 ) {
            try {
                wait();
            }catch(Exception e) {
            	e.printStackTrace();
                return null;
            }
        }

        Object temp = items.firstElement();
        items.removeElementAt(0);
        if(count > 0) {
            count--;
        }
        
        return temp;
    }
}
