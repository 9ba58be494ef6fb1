// Stand-in for the Weibo SDK's Utility: a fresh unique id per call.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
