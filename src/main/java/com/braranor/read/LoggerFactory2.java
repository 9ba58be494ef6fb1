/*
 * Hands out one Logger2 created at class load, so every caller shares it.
 */
package com.braranor.read;

/**
 * @brief Logger Factory
 */
public final class LoggerFactory2 {

	private static final Logger2 LOGGER = new Logger2("");

	public static Logger2 getLogger() {
		return LOGGER;
	}
	
}
