/*
 * Declares a static logger and a static cached index that starts at -1.
 */
package com.braranor.read;

public final class ReaderSettings {

	private static final Logger logger = LoggerFactory.getLogger();
	private static int cachedIndex = -1;
}
