/*
 * Creates an empty TreeSet when constructed and keeps no fields.
 */
package com.braranor.read;

import java.util.TreeSet;

final class TreeSetHolder {
    TreeSetHolder() {
        new TreeSet<Object>();
    }
}
