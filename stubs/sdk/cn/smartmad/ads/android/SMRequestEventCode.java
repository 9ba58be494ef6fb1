// Stand-in for the SmartMad SDK's request event codes: the one the project tells apart.
package cn.smartmad.ads.android;

public enum SMRequestEventCode {
	NO_FILL
}
