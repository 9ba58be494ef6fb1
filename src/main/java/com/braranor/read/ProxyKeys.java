/*
 * Key strings for proxy data; modeOnlineKey and savedStateKey repeat the values in ConfigKeys.
 */
package com.braranor.read;

public final class ProxyKeys {
	/**
	 * proxy收发的数据
	 */
	public static String proxyPingPongKey = "proxy.pingpongcontent";

	/**
	 * 用户指定运行模式键值
	 */
	public static String modeOnlineKey = "mode.online";

	public static String savedStateKey = "sys.savedstate";
}
