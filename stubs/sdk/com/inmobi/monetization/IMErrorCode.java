// Stand-in for the InMobi SDK's error codes: the one the project tells apart.
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
