/*
 * Every caller shares the single Logger built from an empty string.
 */
package com.braranor.read;

public final class LoggerFactory {

    private static final Logger logger = new Logger("");

    public static Logger getLogger() {
        return logger;
    }
}
