// Stand-in for the Baidu ad SDK's ad sizes: the one the project uses.
package com.baidu.mobads;

public enum AdSize {
	Banner
}
