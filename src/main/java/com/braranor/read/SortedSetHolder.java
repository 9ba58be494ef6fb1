/*
 * A package-private holder whose constructor only creates a local TreeSet.
 */
package com.braranor.read;

import java.util.SortedSet;
import java.util.TreeSet;

final class SortedSetHolder {
    SortedSetHolder() {
        final SortedSet system = new TreeSet();

    }
}
