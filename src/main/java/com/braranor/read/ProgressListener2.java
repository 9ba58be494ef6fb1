package com.braranor.read;

/**
 * @brief Progress callback
 */
public class ProgressListener2
{
	/**
	 * @brief Called with the number of bytes written so far
	 */
	public void onProgress(int bytes) {
	}
	
}
