/*
 * Blocking FIFO queue on a Vector guarded by the object monitor: take waits while count is zero,
 * then removes the head, returning null if the wait is interrupted.
 */
package com.braranor.read;

import java.util.Vector;

public class WaitQueue2 {
    protected int count = 0;
    protected Vector items = null;
	
	public WaitQueue2(){
		count = 0;
		items = new Vector();		
	}
	
	public synchronized Object take(){
		Object obj = null;
		while(count <= 0){
			try{
				wait();
			}catch(Exception e){
				 e.printStackTrace();					 
				return null;
			}
		}
		obj = items.firstElement();
		items.removeElementAt(0);
		
		if(count > 0)
			count--;

		return obj;
	}
}
