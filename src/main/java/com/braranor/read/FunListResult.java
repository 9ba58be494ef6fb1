package com.braranor.read;

import java.util.ArrayList;

/**
 * One page of the fun list and the server's item count.
 */
public final class FunListResult {
	public ArrayList funList = null;
	public int totalCount = 0;
}
