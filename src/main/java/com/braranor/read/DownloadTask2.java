/*
 * Downloads one URL over HTTP into a local file or a content URI, keeping response headers in a
 * cache entry so that later runs can send conditional requests or resume with a Range request. The
 * caller builds the task, calls prepare() to work out the header path, body path, content URI and
 * starting URL, and then runs it; run() calls doRequest and ends with notifyFinished. doRequest
 * calls checkLocalFile, builds the headers and retries execution, following redirects and 416
 * replies by calling itself again after resetState. On 200 or 206 it streams the body through
 * writeBody and stores the headers through saveCacheHeaders. localFileSize, needsRefresh,
 * hasLocalEtag, httpStatus, responseHeaders and bytesReceived are shared fields that these methods
 * read and reset in turn.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runnable that owns the whole state of one download and is not meant to be reused: fields set by
 * one attempt are read by later steps.
 */
public final class DownloadTask2 implements Runnable {
	static private final Logger2 logger = LoggerFactory2.getLogger();

	/**
	 * Stays 0 unless setError runs; the codes used here are -2 (401), -3 (I/O), -4 (server
	 * maintenance), -5 (other status), -7 (body write failure) and -100 (anything thrown out of
	 * doRequest).
	 */
	private int errorCode = 0;
	private String errorMessage = "";

	private int taskId = -1;

	private HttpClient httpClient = null;
	private String method = "GET";
	/**
	 * Sent as the POST entity; ProgressAdapter also uses its length as the total when it reports
	 * upload progress.
	 */
	byte[] postData = null;

	/**
	 * Set by prepare to destUri or to the file URI of the cache body; writeBody writes through it
	 * when bodyPath is empty, and the callbacks receive it.
	 */
	String contentUri = "";
	private String bodyPath = "", cachePath = "";
	private boolean resume = false;
	boolean reportProgress = false;

	/**
	 * Headers of the latest response; getHeader and getHeaders search them, and resetState clears
	 * them.
	 */
	private Header[] responseHeaders = null;
	/**
	 * Set to -1 by resetState, and by the final failed attempt in doRequest.
	 */
	private int httpStatus = 200;
	private Map extraHeaders = null;
	private String currentUrl = "";

	/**
	 * Package-visible so that ProgressAdapter can store upload progress here; writeBody reuses it
	 * to count decoded body bytes written to disk.
	 */
	int bytesReceived = 0;

	/**
	 * -1 or 0 keeps the default of five attempts; positive values are capped at five.
	 */
	private int retryLimit = -1;

	PageCallback2 callback = null;

	private boolean cancelled = false;

	private Object userData = null;
	private boolean followRedirects = true;

	private Context context;

	private OutputStream outputStream = null;
	String url;

	private HttpCacheEntry cacheFile = null;
	private ReaderContext downloadHost;

	/**
	 * Counts consecutive redirects only, because any non-redirect status sets it back to zero.
	 */
	private int redirectCount = 0;

	private String destUri;

	private String cacheKey = null;
	/**
	 * -1 means the local file has not been checked yet; doRequest calls checkLocalFile only in
	 * that state.
	 */
	private int localFileSize = -1;
	/**
	 * False when the cached copy is still fresh; doRequest then sends nothing.
	 */
	private boolean needsRefresh = true;
	private boolean hasLocalEtag = false;
	/**
	 * Set by checkLocalFile once the body file size matches the cached Content-Length.
	 */
	private boolean localFileComplete = false;

	private boolean forceRevalidate = false;

	/**
	 * Adapter that writes upload progress back into this task's bytesReceived and callback.
	 */
	ProgressListener2 progressListener = new ProgressAdapter(this);

	private Downloader session;

	public DownloadTask2(ReaderContext host, Downloader session, String url,
			String destPath, String method, byte[] postData, Map extraHeaders,
			boolean resume, boolean reportProgress, PageCallback2 callback) {
		this.downloadHost = host;
		this.context = host.context;
		this.session = session;
		// A null or empty method keeps the default GET.
		if (method != null && method.length() > 0) {
			this.method = method;
		}
		this.postData = postData;
		this.extraHeaders = extraHeaders;
		this.url = url;
		this.destUri = destPath;
		this.resume = resume;
		this.reportProgress = reportProgress;
		this.callback = callback;
	}

	/**
	 * Drains the remaining body so that the connection is released before another request reuses
	 * the client; failures are only logged.
	 */
	private void consumeEntity(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (Exception e) {
				logger.fatal("Exception consuming entity");
			}
		}
	}

	private void setError(int errCode, String errorString) {
		this.errorCode = errCode;
		this.errorMessage = errorString;
	}

	/**
	 * Sends the request and handles the reply; redirects and 416 replies recurse into this method
	 * after resetState, so one call can cover a chain of requests.
	 */
	private void doRequest(String url, Map extraHeaders) throws Exception {
		if (isCancelled()) {
			return;
		}
		if (httpClient == null) {
			httpClient = session.getHttpClient();
		}
		currentUrl = url;

		// Header
		Map headers = new HashMap();

		// Add cookies
		String strCookies = session.getCookieHeader();
		String serverHost = AppConfig.getInstance(context).serverHost;
		String cookieHost = StringUtil.extractHost(StringUtil.toAbsoluteUrl(url, serverHost));
		// Cookies go only to the configured server host, compared ignoring case; a relative url
		// such as "/a" is resolved against that host first, so it also receives them.
		if (strCookies != null && strCookies.length() > 0 && cookieHost != null && cookieHost.equalsIgnoreCase(serverHost)) {
			headers.put("Cookie", strCookies);
			logger.notice("add cookies");
		} else {
			logger.notice("no cookies added for url:" + url);
		}

		headers.put("User-Agent", "UMeRead_A"
				+ AppConfig.getInstance(context).swVersion);
		headers.put("Accept-Encoding", "gzip");
		headers.put("Accept", "*/*");

		// After resetState localFileSize is 0, not -1, so a recursive call skips this check and
		// sends a plain request with no validators and no Range.
		if (localFileSize < 0) {
			checkLocalFile();
		}

		// When the cached copy is fresh, no request is made and the method returns with the status
		// left unchanged.
		if (needsRefresh) {
			if (hasLocalEtag) {
				String etag = cacheFile.getEtag();
				String lastModify = cacheFile.getLastModified();
				logger.trace("append etag from file:" + cacheFile.getFilePath()
						+ ",etag:" + etag + ",lastModify:" + lastModify);

				if (etag != null && etag.length() > 0) {
					headers.put("If-None-Match", etag);
				}
				if (lastModify != null && lastModify.length() > 0) {
					headers.put("If-Modified-Since", lastModify);
				}
			}

			// Relies on prepare having set cacheFile.
			logger.verbose("m_nCurLocalFileSize = " + localFileSize
					+ " m_cacheFile.getContentLength() = "
					+ cacheFile.getContentLength()
					+ " m_bResumeLastDownload = " + resume);

			// With 1000 bytes already on disk this sends "bytes=1000-".
			if (localFileSize > 0 && resume) {
				headers.put("Range", "bytes=" + localFileSize + "-");
			}

			// Added last, so caller headers replace the defaults above, including Range and
			// Cookie.
			if (extraHeaders != null) {
				headers.putAll(extraHeaders);
			}

			url = StringUtil.toAbsoluteUrl(url,
					AppConfig.getInstance(context).serverHost);
			// Make request object
			HttpUriRequest request = null;
			boolean isPost = "POST".equalsIgnoreCase(method);
			if (isPost) {
				request = new HttpPost(url);
			} else {
				request = new HttpGet(url);
			}
			// Append headers
			Set keys = headers.keySet();
			for (Object key : keys) {
				String name = (String) key;
				if (name == null || name.length() <= 0) {
					continue;
				}
				// For POST a supplied Content-Length is dropped, because the entity set below
				// provides the length.
				if (isPost == true) { // Do not add content-length
					if ("Content-Length".equalsIgnoreCase(name)) {
						continue;
					}
				}
				String value = (String) headers.get(name);
				if (value != null && value.length() > 0) {
					request.setHeader(name, value);
				}
			}

			// Retry up to five times
			int retries = 5;
			// retryLimit 3 gives 3 attempts; 8 gives 5.
			if (retryLimit > 0) {
				retries = Math.min(5, retryLimit);
			}
			for (int i = 0; i < retries; i++) {
				boolean bOK = false;
				if (isCancelled()) {
					return;
				}
				try {
					// Reset on each attempt so that upload progress counts from zero.
					bytesReceived = 0; // Reset
					// For post, write post data
					if (isPost) {
						HttpPost post = (HttpPost) request;
						if (post != null && postData != null
								&& postData.length > 0) {
							post
									.setEntity(new BytesHttpEntity(this, postData));
						}
					}
					HttpResponse response = null;
					response = httpClient.execute(request);

					// For POST, bytesReceived here holds the upload count written by the progress
					// adapter.
					if (isPost) {
						// Report stats
						session.reportStats(cacheKey, bytesReceived,
								this.currentUrl);
					}
					bytesReceived = 0;
					// Get response
					if (!isCancelled()) {
						if (response == null) {
							logger.fatal("response is null");
						} else {
							// Has response
							bOK = true;
							StatusLine sl = response.getStatusLine();
							if (sl != null) {
								httpStatus = sl.getStatusCode();
							}
							// Get headers from response
							responseHeaders = response.getAllHeaders();
						}
					}
					// Without a response, wait and retry
					if (bOK) {
						// Try to save cookies
						saveCookies(getHeaders("set-cookie"));

						// NOT satisfied, send again for the entire body
						if (416 == httpStatus) {
							logger.fatal("Server return 416, re-request the url without Range. url="
									+ currentUrl);
							consumeEntity(response);
							// Need change to normal request
							resetState();
							doRequest(currentUrl, extraHeaders);
							break;
						}
						// Process redirects
						if (followRedirects) {
							boolean bFinished = false;

							if (AppUtils.isRedirectCode(httpStatus) == false) {
								redirectCount = 0;
							} else {
								consumeEntity(response);
								// Increase redirect count
								redirectCount++;
								// The eleventh consecutive redirect stops the chain; no error code
								// is set.
								if (redirectCount > 10) {
									logger.fatal("Exceed max redirect count");
									bFinished = true;
								} else {
									if (responseHeaders != null) {
										// Try to get location header
										String strLocation = getHeader("location");
										logger.debug("Redirect: " + httpStatus
												+ " - " + strLocation);
										if (strLocation != null
												&& strLocation.length() > 0) {
											// Process relative path
											String strHost = StringUtil
													.extractHost(currentUrl);
											// A relative Location is resolved against the host of
											// the URL that produced the redirect.
											if (strHost != null
													&& strHost.length() > 0) {
												strLocation = StringUtil
														.toAbsoluteUrl(
																strLocation,
																strHost);
											}
											// Reset status
											resetState();
											// Send
											doRequest(strLocation, extraHeaders);
											// Flag
											bFinished = true;
										}
									}
								}
							}
							if (bFinished) {
								// Need process redirect
								break;
							}
						}

						// Success path: the body is written, then the headers are saved; if saving
						// fails, the loop sleeps and tries again.
						if (200 == httpStatus || 206 == httpStatus) {
							bOK = writeBody(response);
							// Save cache
							bOK = saveCacheHeaders(response);
							if (bOK) {
								if (destUri != null
										&& destUri.startsWith("pkg://")) {
									logger
											.trace("try to copy cache file to dest uri:"
													+ destUri);
									copyToDestUri();
								}
								return;
							}
						} else if (!followRedirects && AppUtils.isRedirectCode(httpStatus)) {
							bOK = writeBody(response);
							bOK = saveCacheHeaders(response);
							if (bOK) {
								return;
							}
						} else if (304 == httpStatus) {
							// 304, go on
							logger.notice("Not modified " + httpStatus + "=="
									+ currentUrl);
							consumeEntity(response);
							bOK = saveCacheHeaders(response);
							if (bOK) {
								if (destUri != null && destUri.startsWith("pkg://")) {
									logger
											.trace("try to copy cache file to dest uri:"
													+ destUri);
									copyToDestUri();
								}
								return;
							}
						} else {
							logger.fatal("status: " + httpStatus);
							consumeEntity(response);
							if (401 == httpStatus) {
								logger.fatal("to clear cookies");
								session.clearCookies();
								setError(-2, "");
							} else {
								setError(-5,
										context.getString(R.string.server_error)
												+ " " + httpStatus);
							}
							String strUpdating = getHeader("X-Updating");
							// An X-Updating header of "true" replaces the earlier error with the
							// maintenance code -4.
							if (strUpdating != null && strUpdating.length() > 0
									&& "true".equalsIgnoreCase(strUpdating)) {
								logger.fatal("server maintain");
								setError(
										-4,
										context
												.getString(R.string.server_error_maintain));
							}
							break;
						}
					}
				} catch (SocketException e) {
					logger.fatal("SocketException:" + e.getMessage());
					if (i + 1 >= retries) {
						throw e;
					} else {
						// drain task.
						session.drainTasks();
					}
				} catch (Exception e) {
					if (i + 1 >= retries) {
						this.httpStatus = -1;
						if (e instanceof FileNotFoundException) {
							setError(
									-7,
									downloadHost.context
											.getString(R.string.error_file_not_found)
											+ ":" + e.getMessage());
						} else {
							setError(
									-3,
									downloadHost.context
											.getString(R.string.io_error)
											+ ":" + e.getMessage());
						}
						break;
					}
				}

				// Half-second pause before the next attempt.
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}

				// A resumable partial file is measured again so the next attempt's Range starts
				// after the bytes already saved; if the file now counts as fresh, the loop stops.
				if (resume && localFileSize > 0) {
					logger.trace("resume download enabled. reload local file size.");
					checkLocalFile();
					if (!needsRefresh) {
						break;// No need download;
					}
					if (resume && localFileSize > 0) {
						logger.trace("update range to " + localFileSize
								+ "- ->" + currentUrl);
						request.setHeader("Range", "bytes=" + localFileSize
								+ "-");
					}
				}
			}
		}
	}

	/**
	 * Save cookies from response headers
	 * 
	 * @param headers
	 */
	private void saveCookies(ArrayList headers) {
		if (headers == null || headers.size() <= 0) {
			return;
		}
		for (Object obj : headers) {
			String strHeader = (String) obj;
			logger.trace("Set-Cookie received");
			if (strHeader == null || strHeader.length() <= 0) {
				continue;
			}
			// Cut off parts after ;
			int nPos = strHeader.indexOf(";");
			if (nPos >= 0) {
				strHeader = strHeader.substring(0, nPos);
			}

			String strKey = "";
			String strValue = "";
			// Get key and value
			nPos = strHeader.indexOf("=");
			if (nPos > 0) {
				strKey = strHeader.substring(0, nPos).trim();
				strValue = strHeader.substring(nPos + 1).trim();
			}
			if (strKey.length() <= 0 || strValue.length() <= 0) {
				continue;
			}

			// Special for passport
			if ("UMePassport".equals(strKey)) {
				if (strValue.equals(session.getUserId()) == false) {
					logger.fatal("passport updated!");
					AccountProvider.setConfig(context.getContentResolver(),
							"account", "passport",
							strValue);
					context.getContentResolver().notifyChange(
							AccountProvider.passportUri, null);
				}
				continue;
			}
			// Add
			session.putCookie(strKey, strValue);
		}

	}

	/**
	 * Write response body to file
	 * 
	 * @param response
	 *            Response from url
	 * @return True once the body has been processed
	 */
	private boolean writeBody(HttpResponse response) throws Exception {
		if (304 == httpStatus) {
			// Not modify
			logger.trace("Not MODIFY! " + url + "," + this.destUri);
			if (destUri != null && destUri.startsWith("pkg://")) {
				logger.trace("try to copy cache file to dest uri:" + destUri);
				copyToDestUri();
			}
			return true;
		}

		InputStream is = null;
		CountingInputStream2 countInStream = null;
		boolean bOK = false;
		boolean isPost = "POST".equalsIgnoreCase(method);
		try {
			HttpEntity entity = response.getEntity();
			// Get stream
			if (entity == null) {
				is = null;
			} else {
				countInStream = new CountingInputStream2(entity.getContent());
				is = countInStream;
				// The counting stream sits beneath the gzip decoder, so it counts encoded bytes
				// from the network while bytesReceived counts decoded bytes written.
				Header encoding = entity.getContentEncoding();
				if (encoding != null && encoding.getValue().indexOf("gzip") >= 0) {
					is = new GZIPInputStream(countInStream);
				}
			}

			// Write to files
			int len = 0;
			int downloadedBytes2 = 0;

			bytesReceived = 0;

			// A full reply rewrites the file from zero, so earlier local bytes must not count
			// toward sizes or progress.
			if (206 != httpStatus) {
				localFileSize = 0;
			}
			int totalBytes = StringUtil.parseIntOrDefault(
					getHeader("Content-Length"), -1);
			// For 206 the total includes the local part: Content-Length 500 with 1000 bytes on
			// disk gives 1500.
			if (206 == httpStatus) {
				totalBytes += localFileSize;
			}
			// Progress counts the bytes already on disk
			int lBytesReceived = localFileSize;

			if (is != null) {
				byte[] buffer = new byte[8192];
				// Write body to file
				while ((len = is.read(buffer)) != -1) {
					if (isCancelled()) {
						break;
					}
					// Check buffer
					if (buffer == null || len < 0) {
						logger.fatal("Invalid data. data=" + buffer + ", len="
								+ len);
						continue;
					}
					try {
						// Try to create body file if not exist
						if (outputStream == null) {
							if (bodyPath != null && bodyPath.length() > 0) {
								File file = new File(bodyPath);
								logger.debug("open file:" + bodyPath);

								// The file is appended to only for a 206 reply when it already
								// exists; otherwise it is created again.
								if ((206 == httpStatus) && file.exists()) {
									outputStream = new FileOutputStream(bodyPath,
											true);
								} else {
									String strPath = bodyPath.substring(0,
											bodyPath.lastIndexOf("/"));
									File f = new File(strPath);
									if (f.exists()) {
										logger.debug(strPath + " is exist");
									} else {
										logger.fatal(strPath + " is NOT exist");
									}
									// A plain file sitting at the parent directory's path is
									// deleted so that the directory can be made.
									if (f.exists() == true && !f.isDirectory()) {
										logger.notice("delete " + f.getPath());
										f.delete();
									}
									f = new File(bodyPath);
									if (f.exists()) {
										logger.trace(bodyPath + " is exist, delete");
										// A directory at the body path is removed recursively
										// before the file is created.
										if (f.isDirectory()) {
											AppUtils
													.deleteDirectory(bodyPath);
										} else {
											f.delete();
										}
									}
									// Check directory
									String strFullPath = strPath + File.separator;
									f = new File(strFullPath);
									if (!f.exists()) {
										// Try to make dirs, if failed, report error
										if (f.mkdirs() == false) {
											logger.fatal("Can't make dirs, path="
													+ strPath);
											// If the directories cannot be made while the SD card
											// is reported available, a sticky error flag is saved
											// once and the config reloaded; opening the file is
											// still attempted.
											if (AppConfig.getInstance(context).sdCardAvailable) {
												logger.fatal("sdcard error happens!");
												SharedPreferences prefs = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
												if (!prefs.getBoolean("is_sdcard_error", false)) {
												    logger.fatal("save sdcard error flags!");
												    SharedPreferences.Editor editor = prefs.edit();
												    editor.putBoolean("is_sdcard_error", true);
												    editor.commit();
												    AppConfig.reload(context);
												}
											}
										}
									}
									outputStream = new FileOutputStream(bodyPath);
								}
								file.setLastModified(System.currentTimeMillis());
							} else {
								// Without a file path, the content URI is opened in write mode
								// through the resolver.
								ContentResolver resolver = context
										.getContentResolver();
								Uri uri = Uri.parse(contentUri);
								ParcelFileDescriptor pfd = resolver
										.openFileDescriptor(uri, "w");
								outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(
										pfd);
							}
						}
						outputStream.write(buffer, 0, len);
						bytesReceived += len;
					} catch (Exception e) {
						logger.fatal("Failed to write data: "
								+ e.getClass().getName() + ", " + e.getMessage());
						e.printStackTrace();
						// Any write failure is rethrown as FileNotFoundException, which doRequest
						// maps to error -7.
						throw new FileNotFoundException(e.getMessage());
					}
					downloadedBytes2 += len;
					// Send progress
					if ((!isPost) && reportProgress && callback != null) {
						callback.onPageLoaded(this, url, contentUri,
								lBytesReceived + downloadedBytes2, totalBytes);
					}
				}
			}
			bOK = true;
		} catch (Exception e) {
			logger.fatal("Error parse input stream");
			bOK = false;
			throw e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			// Close file output stream
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (Exception e) {
					logger.fatal("Exception");
				}
				outputStream = null;
			}
			// Partial output is deleted on failure or cancel only if resuming is off and something
			// was written; resumable partial files are kept for the next Range request.
			if (bOK == false || isCancelled()) {
				// If not resumable, delete the partly written file
				if (!resume && bytesReceived > 0) {
					logger.debug("Delete unfinished file: " + contentUri
							+ ", bOK: " + bOK + ", cancel: " + isCancelled()
							+ ", resume: " + resume);
					try {
						if (bodyPath != null && bodyPath.length() > 0) {
							File file = new File(bodyPath);
							if (file.exists()) {
								file.delete();
							}
						} else {
							ContentResolver resolver = context
									.getContentResolver();
							Uri uri = Uri.parse(contentUri);
							resolver.delete(uri, null, null);
						}
					} catch (Exception e) {
						logger.fatal("exception " + e.getMessage());
					}
				}
			}
			// Report stats
			if (countInStream != null) {
				long downloadedBytes = countInStream.getBytesRead();
				session.reportStats(cacheKey, downloadedBytes, this.currentUrl);
			}
		}
		// Notify data changed
		if (destUri != null && destUri.length() > 0) {
			BookFileUtils.notifyUriChanged(context.getContentResolver(), destUri);
		}
		return bOK;
	}

	/**
	 * Get first value of header
	 * 
	 * @param name
	 * @return
	 */
	private String getHeader(String name) {
		if (responseHeaders == null || name == null || name.length() <= 0) {
			return null;
		}
		for (Header header : responseHeaders) {
			if (header == null) {
				continue;
			}
			if (name.equalsIgnoreCase(header.getName())) {
				return header.getValue();
			}
		}
		return null;
	}

	/**
	 * Writes the response headers to the cache entry; returns false without touching the cache
	 * when cancelled.
	 */
	private boolean saveCacheHeaders(HttpResponse response) {
		if (isCancelled()) {
			return false;
		}

		// 304 merges into the existing entry; any other status replaces it with a new one at
		// cachePath.
		if (304 == response.getStatusLine().getStatusCode()) {
			cacheFile.addHeaders(responseHeaders);
		} else {
			cacheFile = new HttpCacheEntry(cachePath);
			cacheFile.setStatusLine(response.getStatusLine());
			if (responseHeaders != null) {
				for (Header header : responseHeaders) {
					if (header != null) {
						cacheFile.addHeader(header.getName(), header
								.getValue());
					}
				}
			}
		}
		// Stored length is the resumed part plus this response: 1000 on disk and 500 received
		// gives 1500.
		int nLen = localFileSize + bytesReceived;
		if (nLen <= 0) {
			if (!followRedirects && AppUtils.isRedirectCode(httpStatus)) {
				// Just write http code to body and save
				if (bodyPath != null && bodyPath.length() > 0) {
					// An unfollowed redirect with an empty body stores " " plus the status, for
					// example " 302" of length 4, as the body.
					byte[] content = (" " + httpStatus).getBytes();
					nLen = content.length;
					BookFileUtils.writeFile(this.bodyPath, content);
				}
			}
		}
		// Content-Length is only raised here, never lowered.
		if (cacheFile.getContentLength() < nLen) {
			cacheFile.removeHeader("Content-Length");
			cacheFile.addHeader("Content-Length", Integer.toString(nLen));
		}

		return cacheFile.save();
	}

	/**
	 * Get headers
	 * 
	 * @param name
	 */
	private ArrayList getHeaders(String name) {
		ArrayList headers = new ArrayList();
		if (responseHeaders == null || name == null || name.length() <= 0) {
			return headers;
		}
		for (Header header : responseHeaders) {
			if (header == null) {
				continue;
			}
			if (name.equalsIgnoreCase(header.getName())) {
				headers.add(header.getValue());
			}
		}
		return headers;
	}

	/**
	 * Reset response status
	 */
	private void resetState() {
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				logger.fatal("Excepion closing file");
			}
		}
		outputStream = null;
		responseHeaders = null;
		httpStatus = -1;
		bytesReceived = 0;
		localFileSize = 0;
		needsRefresh = true;
		hasLocalEtag = false;
	}

	/**
	 * Get task ID
	 * 
	 * @return ID
	 */
	public final int getTaskId() {
		return taskId;
	}

	/**
	 * Set task ID
	 * 
	 * @param taskId
	 *            The task ID to set
	 */
	public final void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * Set user data
	 * 
	 * @param userData
	 */
	public final void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * Set cache key
	 * 
	 * @param key
	 *            The key to set
	 */
	public final void setCacheKey(String key) {
		this.cacheKey = key;
	}

	/**
	 * Set force to validate local file
	 * 
	 * @param forceRevalidate
	 *            Enable
	 */
	public final void setForceRevalidate(boolean forceRevalidate) {
		this.forceRevalidate = forceRevalidate;
	}

	/**
	 * Cancel the task
	 */
	public final synchronized void cancel() {
		// Synchronized together with isCancelled so that a flag set from another thread is seen by
		// the download loop.
		cancelled = true;
	}

	/**
	 * Set retry limit
	 * 
	 * @param retryLimit
	 *            The max retry limit
	 */
	public final void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	/**
	 * Set follow redirects or not
	 * 
	 * @param followRedirects
	 *            Follow redirects
	 */
	public final void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	/**
	 * Check if whole task is cancelled
	 * 
	 * @return True if cancelled, false otherwise
	 */
	public final synchronized boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Must run before run(): it sets currentUrl, which run passes to doRequest, and makes sure
	 * cacheFile is not null.
	 */
	public final void prepare() {
		// Make cache path
		String strRealUrl = StringUtil.toAbsoluteUrl(this.url,
				AppConfig.getInstance(context).serverHost);
		cachePath = BookFileUtils.getHeaderPath(context, strRealUrl);
		if (destUri != null && destUri.length() > 0
				&& destUri.startsWith("pkg://") == false) {
			contentUri = destUri;
			String uriString = destUri.toLowerCase();
			if (uriString.startsWith("content://")) {
				// Content URIs are written through the content resolver
			} else if (uriString.startsWith("file://")) {
				bodyPath = Uri.parse(destUri).getPath();
			} else {
				bodyPath = destUri;
			}
		} else {
			String cachedUrl = strRealUrl;
			if ("POST".equals(method)) {
				// Each POST gets its own body file because the hex time and a random number are
				// appended to the key.
				long time = System.currentTimeMillis();
				cachedUrl = cachedUrl + Long.toHexString(time)
						+ Integer.toHexString((new Random(time).nextInt()));
			}
			bodyPath = BookFileUtils.getCachePath(context, cachedUrl);
			contentUri = BookFileUtils.toFileUri(cachedUrl).toString();
		}
		cacheFile = BookFileUtils.getCachedUrl(context, strRealUrl);
		if (cacheFile == null) {
			cacheFile = new HttpCacheEntry(cachePath);
		}
		this.currentUrl = strRealUrl;
		logger.trace("m_cacheFile path:" + cacheFile.getFilePath()
				+ ",m_strCachedUrl:" + strRealUrl + ",m_strPathBody:"
				+ bodyPath);
	}

	/**
	 * Copies the cached body to destUri only when the cache file exists and its size is positive
	 * and equals the cached Content-Length.
	 */
	public final boolean copyToDestUri() {
		logger.trace("copyToDestUri:" + destUri);
		// prepare cache file path
		if (destUri == null || destUri.length() <= 0) {
			return false;
		}
		boolean copySuccess = false;
		// Uses currentUrl, so after a redirect the cache path comes from the redirected URL.
		String cacheFilePath = BookFileUtils.getCachePath(context,
				this.currentUrl);
		File file = new File(cacheFilePath);
		if (file.exists() == false) {
			logger.notice("not exist cache file:" + cacheFilePath);
			return false;
		}
		int length = (int) file.length();
		if (length <= 0 || length != cacheFile.getContentLength()) {
			int contentLen = cacheFile.getContentLength();
			logger.notice("file:" + cacheFilePath + " size:" + length
					+ ", contentLen:" + contentLen);
			return false;
		}
		copySuccess = BookFileUtils.copyFile(context.getContentResolver(),
				cacheFilePath, destUri);
		// A failed copy clears hasLocalEtag so that the file is fetched again without validators.
		if (copySuccess == false) {
			// to refresh the file .
			hasLocalEtag = false;
			return false;
		}
		return true;
	}

	/**
	 * Decides from file size and cache expiry whether to download, send validators or reuse the
	 * local body.
	 */
	final void checkLocalFile() {
		// Initialize parameters
		localFileSize = 0;
		needsRefresh = true;
		hasLocalEtag = false;

		if (bodyPath != null && bodyPath.length() > 0) {
			File file = new File(bodyPath);
			if (file.exists()) {
				localFileSize = (int) file.length();
			}
		}

		if (cacheFile != null) {
			needsRefresh = cacheFile.isExpired();
			if (forceRevalidate) {
				needsRefresh = true;
			}

			if (localFileSize > 0
					&& localFileSize == cacheFile.getContentLength()) {
				localFileComplete = true;
				if (!needsRefresh) {
					logger.trace("File not expire: " + url);
					if (destUri != null && destUri.startsWith("pkg://") && !copyToDestUri()) {
						needsRefresh = true;
					}
					return;
				}
				hasLocalEtag = true;
			}
			// Fresh but incomplete: copyToDestUri fails its size check, so needsRefresh is set and
			// the download goes ahead.
			if (!needsRefresh) {
				logger.trace("m_bShouldRecheck is true");
				if (this.copyToDestUri() == false) {
					needsRefresh = true;
				}
			}
		}
	}

	public final boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public final boolean isLocalComplete() {
		return localFileComplete;
	}

	/**
	 * Runs after every run that was not cancelled, success included; the callback tells the cases
	 * apart by httpStatus and errorMessage.
	 */
	public final void notifyFinished() {
		if (callback != null && isCancelled() == false) {
			callback.onPageFailed(this, url, contentUri, this.httpStatus,
					errorMessage);
		}
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final String getErrorDescription() {
		// For example "message(-3)".
		return errorMessage + "(" + errorCode + ")";
	}

	public final int getHttpStatus() {
		return httpStatus;
	}

	public final Object getUserData() {
		return userData;
	}

	/**
	 * Anything thrown by doRequest, including a socket error rethrown on the last attempt, is
	 * recorded as error -100.
	 */
	@Override
	public final void run() {
		if (isCancelled()) {
			return;
		}
		try {
			downloadHost.connectionManager.open();
			doRequest(currentUrl, extraHeaders);
		} catch (Throwable ex) {
			logger.fatal("Exception, url=" + url);
			setError(-100, ex.getMessage());
		}
		// Report the result
		notifyFinished();
	}
}
