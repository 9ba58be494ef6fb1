/*
 * Names the four page corners, plus None for no corner.
 */
package com.braranor.read;

public enum PageCorner {
	
	    LeftTop,
	    RightTop,
	    LeftBottom,
	    RightBottom,
	    None
}
