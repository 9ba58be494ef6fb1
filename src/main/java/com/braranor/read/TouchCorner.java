/*
 * Corner picked by a down; None means onDown starts no turn.
 */
package com.braranor.read;

public enum TouchCorner {

    LeftTop, RightTop, LeftBottom, RightBottom, None;

    private TouchCorner() {
    }
}
