/*
 * Holds string keys for configuration entries; the fields are public static and not final, so any
 * code can reassign them.
 */
package com.braranor.read;

public final class ConfigKeys {
	/**
	 * 网络连接状态
	 */
	public static String networkConnectedKey = "network.connected";

	/**
	 * 用户指定运行模式键值
	 */
	public static String modeOnlineKey = "mode.online";

	/**
	 * 服务器地址
	 */
	public static String serverHostKey = "server.host";

	/**
	 * 网络当前流向
	 */
	public static String currentFlowKey = "newtork.currentflow";

	/**
	 * Holds the same value as ProxyKeys.savedStateKey.
	 */
	public static String savedStateKey = "sys.savedstate";
}
