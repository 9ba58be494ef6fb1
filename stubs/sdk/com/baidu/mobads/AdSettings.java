// Stand-in for the Baidu ad SDK's settings: keywords are ignored.
package com.baidu.mobads;

public final class AdSettings {

	public static void setKey(String[] keywords) {
	}
}
