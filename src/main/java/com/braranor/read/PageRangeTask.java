/*
 * Walks an inclusive range of numbered page URLs, one index at a time in either direction,
 * submitting each page to a Downloader. The constructor fixes the direction and count and places
 * currentIndex one step before the start. Each fetchNext advances the index and fills the first
 * (*) placeholder of the URL template, and of the optional mirror template, with the zero-padded
 * index. It then submits a GET with this task attached, and isFinished tells the caller when the
 * last index has been issued.
 */
package com.braranor.read;

public final class PageRangeTask {
	private Downloader downloader = null;
	String urlTemplate = "";
	String mirrorUrlTemplate = "";
	int startIndex = 0;
	int endIndex = 0;
	private int padWidth = 1;
	private boolean cacheResult = false;
	boolean forceReload = false;
	boolean ignoreErrors = false;
	int taskIdBase = 0;
	int requestId = 0;
	int currentIndex = -1;
	int step = 1;
	int retryCount = 0;
	int totalCount = 0;
	boolean finished = false;
	int completedCount = 0;
	String lastUrl = "";
	private String tagName = null;
	private boolean trackProgress = false;
	
	public PageRangeTask(Downloader downloader, String urlTemplate, String mirrorUrlTemplate,
			int startIndex, int endIndex, 
			int padWidth, boolean couldCache, boolean forceReload,
			boolean ignoreErrors, String tag, boolean trackProgress) {
		
		this.downloader = downloader;
		this.urlTemplate = urlTemplate;
		this.mirrorUrlTemplate = mirrorUrlTemplate;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.padWidth = padWidth;
		this.cacheResult = couldCache;
		this.forceReload = forceReload;
		this.ignoreErrors = ignoreErrors;
		this.tagName = tag;
		this.trackProgress = trackProgress;
		taskIdBase = downloader.nextId();
		
		// Both ends count, e.g. pages 5 down to 3 give totalCount 3 and step -1.
		totalCount = Math.abs(this.endIndex - this.startIndex) + 1;
		if (this.endIndex < this.startIndex) {//desc
			step = -1;
		} else {//asc
			step = 1;
		}
		// Starting one step early makes the first fetchNext land exactly on startIndex.
		currentIndex = this.startIndex - step;
	}
	
	private static String formatPageUrl(String template, int pageIndex, int padWidth) {
		// Example: padWidth 3 and index 7 give the format %03d and the text 007; an index wider
		// than the pad is written in full.
		String formatStr = "%0" + padWidth + "d";
		String replaceTo = String.format(formatStr, pageIndex);
		return StringUtil.replaceFirst(template, "(*)", replaceTo);
	}
	
	public final boolean isFinished() {
		if (step > 0) {//asc
			// Before any fetch the index is one step outside the range, so even a one-page range
			// is not finished until it has been fetched once.
			return (currentIndex >= endIndex);
		} else {//desc
			return (currentIndex <= endIndex);
		}
	}
	
	public final boolean fetchNext(PageCallback2 callback) {
		currentIndex += step;
		String url = formatPageUrl(urlTemplate, currentIndex, padWidth);
		String mirrorUrl = null;
		if (null != mirrorUrlTemplate && mirrorUrlTemplate.length() > 0) {
			mirrorUrl = formatPageUrl(mirrorUrlTemplate, currentIndex, padWidth);
		}
		requestId = downloader.executeTask(url, mirrorUrl, 
				"GET", null, null, 
				cacheResult, forceReload, 
				callback, this, true, tagName, -1, trackProgress);
		// A negative id means submission failed. currentIndex has already advanced, so the next
		// call moves on to the following index.
		return requestId >= 0;
	}
}
