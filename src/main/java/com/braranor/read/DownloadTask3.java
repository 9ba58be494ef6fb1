/*
 * Mutable public-field record of a download task's name, url, id, path and finished flag.
 */
package com.braranor.read;

public final class DownloadTask3
{
	public String taskName;
	public String taskUrl;
	public String taskId;
	public String taskPath;
	public boolean finished;
}
