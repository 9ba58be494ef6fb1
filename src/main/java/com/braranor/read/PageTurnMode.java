/*
 * Page-turn effects; with None, dragging in ReaderGestureListener requests no redraw.
 */
package com.braranor.read;

public enum PageTurnMode {

    None, Simulation, Card, Slide;

    private PageTurnMode() {
    }
}
