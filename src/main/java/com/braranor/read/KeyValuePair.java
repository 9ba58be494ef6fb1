/*
 * Holds a key string and a value string, set once in the constructor and only read afterwards.
 */
package com.braranor.read;

public final class KeyValuePair {
	 private String key;
	 private String value;
        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public final String getKey() {
            return key;
        }
        public final String getValue() {
            return value;
        }
    }
