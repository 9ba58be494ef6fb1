/*
 * Fetches one URL over HTTP with the download manager's shared client and stores the body either
 * at a file path or through a content URI, alongside a CacheEntry that holds the response status
 * and headers. Callers construct the task, call prepare() to resolve the absolute URL, cache key,
 * target path and cached entry, and then run it. run() calls executeRequest(), which uses
 * checkLocalCache() to choose between skipping the request, a conditional request and a ranged
 * request. It then retries, follows redirects by calling itself, writes the body through
 * writeResponseBody() and records headers through updateCacheFile(). Fields such as statusCode,
 * localFileSize, shouldRecheck and useEtag carry state between these steps, and resetState()
 * clears them before each redirect or range-less re-request.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.braranor.fun.App;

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
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Downloads a URL into the local cache or a destination URI, handling cookies,
 * redirects, conditional requests (etag / last-modified) and resumed downloads.
 */
public final class DownloadTask
	implements Runnable
{
	private static final Logger logger = LoggerFactory.getLogger();
	private ReaderEnv host = null;
	private Context context = null;
	private DownloadManager session = null;
	/**
	 * Stays at -1 until setPriority is called; this class only stores and returns it.
	 */
	private int priority = -1;
	private HttpClient httpClient = null;
	private String method = "GET";
	byte[] postBody = null;
	private String storeUri = "";
	String originalUrl = "";
	String contentUri = "";
	private String cacheKey = "";
	private String referer = "";
	private String filePath = "";
	private boolean resume = false;
	boolean reportProgress = false;
	private Header[] responseHeaders = null;
	private int statusCode = HttpStatus.SC_OK;
	/**
	 * Caller headers are merged after the defaults in executeRequest, so they win on clashes; the
	 * same map is passed again on every redirect and 416 re-request.
	 */
	private Map extraHeaders = null;
	private String url = "";

	/**
	 * Bytes written by the current attempt only; updateCacheFile adds it to localFileSize to get
	 * the stored length.
	 */
	int downloadedBytes = 0;

	/**
	 * Set only through setError: -2 unauthorized, -3 network, -4 server maintenance, -5 other HTTP
	 * status, -7 local write failure, -100 anything thrown out of executeRequest into run().
	 */
	private int errorCode = 0;

	private String errorMessage = "";

	/**
	 * -1 keeps the default of 5 attempts; a positive value can only lower it, e.g. 3 gives 3
	 * attempts and 8 still gives 5.
	 */
	private int retryLimit = -1;
	BatchCallback listener = null;

	private boolean cancelled = false;

	private Object tag = null;
	
	private boolean followRedirects = true;

	private OutputStream outputStream = null;
	private CacheEntry cacheFile = null;
	/**
	 * Counts consecutive redirects across the recursive executeRequest calls; a non-redirect
	 * response while following resets it to 0.
	 */
	private int redirectCount = 0;
	private String sessionKey = null;
	/**
	 * -1 means the local file has not been measured yet, which is the only case in which
	 * executeRequest calls checkLocalCache itself; resetState sets it to 0, so redirected requests
	 * skip that check.
	 */
	private int localFileSize = -1;
	/**
	 * When false, executeRequest sends no request at all because the cached body is still usable.
	 */
	private boolean shouldRecheck = true;
	private boolean useEtag = false;
	private boolean localFileComplete = false;
	private boolean ignoreExpiry = false;

	ProgressListener callback = new ProgressThrottle(this);


	/**
	 * A null or empty method keeps "GET"; the URL is not resolved here, so prepare() must run
	 * before run().
	 */
	public DownloadTask(ReaderEnv env, DownloadManager dlMgr, String originalUrl, String referer, String storeUri, String method, byte[] postBody, Map headers, boolean bResume, boolean bReportProgress, BatchCallback callback)
	{
		if (App.debugMode) {
			logger.debug("New DownloadTask with " + originalUrl);
		}

		host = env;
		context = env.context;
		session = dlMgr;
		if (method != null && method.length() > 0) {
			this.method = method;
		}
		this.postBody = postBody;
		extraHeaders = headers;
		this.originalUrl = originalUrl;
		this.referer = referer;
		this.storeUri = storeUri;
		resume = bResume;
		reportProgress = bReportProgress;
		listener = callback;
	}

	/**
	 * Later calls overwrite earlier ones. For example, a 503 carrying X-Updating: true first gets
	 * -5 and then ends with -4.
	 */
	private void setError(int code, String message)
	{
		errorCode = code;
		errorMessage = message;
	}

	/**
	 * Drains a body that will not be stored so the client connection can be reused for the
	 * redirect or retry that follows; failures are only logged.
	 */
	private void consumeEntity(HttpResponse response)
	{
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (Exception e) {
				logger.errorIfEnabled("Exception consuming entity");
			}
		}
	}

	/**
	 * Sets up headers and then makes up to nMaxTry attempts. Redirects and 416 replies are handled
	 * by calling this method again after resetState() and then breaking out of the loop, so the
	 * outer call ends when the inner one does. Only a SocketException on the last attempt is
	 * thrown to the caller; any other failure on the last attempt is recorded with setError.
	 */
	private void executeRequest(String guiURL, Map header) throws Exception
	{
		if (isCancelled()) {
			return;
		}

		if(httpClient == null){
			httpClient = session.getHttpClient();
		}
		url = guiURL;

		Map headers = new HashMap();

		String cookies = session.getCookieHeader();
		String serverHost = ConfigLoader.getInstance(context).serverHost;
		String cookieHost = CookieUtils.getHostFromUrl(CookieUtils.toAbsoluteUrl(guiURL, serverHost));
		// Cookies are sent only when the absolute URL's host matches the configured server host,
		// ignoring case, so session cookies are kept off other hosts.
		if (cookies != null && cookies.length() > 0 && cookieHost != null && cookieHost.equalsIgnoreCase(serverHost)) {
			headers.put("Cookie", cookies);
			logger.warnIfEnabled("add cookies");
		} else {
			logger.warnIfEnabled("no cookies added for url:" + guiURL);
		}

		ConfigLoader cfg = ConfigLoader.getInstance(context);

			if (referer != null) {
			headers.put("Referer", referer);
		}

		//add default user-agent
		String newUrl =  CookieUtils.toAbsoluteUrl(guiURL,ConfigLoader.getInstance(context).serverHost);
		// The User-Agent depends on whether the absolute URL contains one fixed domain: matching
		// URLs get an app agent with the configured software version, and all others get a fixed
		// mobile-browser string.
		if(newUrl.contains("umeread.com")){
			headers.put("User-Agent", "UMeFun_A" + cfg.swVersion);
		}else{
			headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03S) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19");
			logger.debug(newUrl + ",ua:Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03S) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19,refUrl:"+referer);
		}

		// writeResponseBody unwraps the body with GZIPInputStream when the response's
		// Content-Encoding mentions gzip.
		headers.put("Accept-Encoding", "gzip");
		//add default accept
		headers.put("Accept", "*/*");

		// Only the first call for this task measures the local file; later calls reuse the values
		// left by resetState or by the previous check.
		if (localFileSize < 0) {
			checkLocalCache();
		}

		// If the cache is fresh, nothing is requested, statusCode keeps its initial 200 and
		// errorCode stays 0, so the task reports success from cache.
		if (shouldRecheck) {
			// useEtag is set only when the local file length equals the cached Content-Length, so
			// a 304 reply can only confirm a complete body.
			if (useEtag)
			{
				String strEtag = cacheFile.getEtag();
				String strLastModify = cacheFile.getLastModified();
				logger.debug("append etag from file:"+this.cacheFile.getPath() +",etag:" + strEtag + ",lastModify:" + strLastModify);
				if (strEtag != null && strEtag.length() > 0) {
					headers.put("If-None-Match", strEtag);
				}

				if (strLastModify != null && strLastModify.length() > 0) {
					headers.put("If-Modified-Since", strLastModify);
				}
			}

			logger.verbose("m_nCurLocalFileSize = " + localFileSize + " m_cacheFile.getContentLength() = " + cacheFile.getContentLength() + " m_bResumeLastDownload = " + resume);
			// For example, a 4000-byte partial file with resume on sends "bytes=4000-", and a 206
			// reply is then appended to that file.
			if (localFileSize > 0 && resume) {
				headers.put("Range", "bytes=" + localFileSize + "-");
			}

			if (header != null) {
				headers.putAll(header);
			}

			final boolean POST = HttpPost.METHOD_NAME.equalsIgnoreCase(method);
			if (App.debugMode) {
				logger.debug("requestURL:" + newUrl + ", headers: " + headers.keySet());
			}
			HttpUriRequest hr = null;
			if (POST) {
				hr = new HttpPost(newUrl);
			} else {
				hr = new HttpGet(newUrl);
			}

			// Empty names and values are skipped; for POST a Content-Length from the map is
			// dropped and left to the request entity.
			for (String key : (Set<String>) headers.keySet()) {
				if (key != null && key.length() > 0) {
					if (POST && "Content-Length".equalsIgnoreCase(key)) {
						// remove content-length header
					} else {
						String value = (String) headers.get(key);
						if (value != null && value.length() > 0) {
							hr.setHeader(key, value);
						}
					}
				}
			}

			int nMaxTry = 5;
			if (retryLimit > 0) {
				nMaxTry = Math.min(nMaxTry, retryLimit);
			}

			// An unlabeled break ends all attempts because the outcome is final; only a thrown
			// exception or leaving the labeled block leads to the next attempt.
			for (int i = 0; i < nMaxTry && !isCancelled(); i++) {
				HttpResponse response = null;
				// leaving this block without finishing waits and retries
				attempt:
				try {
					// Zeroed before execute so the count reported for a POST covers only this
					// attempt, and zeroed again afterwards so body writing starts from 0.
					downloadedBytes = 0;

					// set post request entity
					if (POST) {
						HttpPost post = (HttpPost) hr;
						byte[] data = this.postBody;
						// The entity is rebuilt on every attempt so a retried POST sends the full
						// body again.
						if (post != null && data != null && data.length > 0) {
							post.setEntity(new ByteArrayHttpEntity(this, data));
						}
					}

					response = httpClient.execute(hr);

					if (POST) {
						session.reportStat(sessionKey, downloadedBytes, url);
					}
					downloadedBytes = 0;

					if (isCancelled()) {
						break attempt;
					}

					boolean isValid = false;
					if (response != null) {
						StatusLine sl = response.getStatusLine();
						if (sl != null) {
							// A missing status line leaves statusCode at its previous value.
							statusCode = sl.getStatusCode();
						}

						responseHeaders = response.getAllHeaders();
						isValid = true;
					} else {
						logger.errorIfEnabled("response is null");
					}

					if (isValid == false) {
						break attempt;
					}

					// Handle cookies
					ArrayList lstCookies = getHeaders("set-cookie");
					// Cookies are stored before any status handling, so redirect and error
					// responses also update the session.
					storeCookies(lstCookies);

					// in this special case, just re-request the url without Range parameter.
					// Since Range caused the 416.
					if (416 == statusCode) {
						logger.errorIfEnabled("Server return 416, re-request the url without Range. url=" + url);
						consumeEntity(response);
						// resetState zeroes localFileSize, so the recursive call neither
						// re-measures the file nor adds a Range header of its own.
						resetState();
						executeRequest(url, extraHeaders);
						break;
					}

					// handle redirect
					if (followRedirects && DeviceUtil.isRedirectStatus(statusCode)) {
						boolean bHandled = false;
						consumeEntity(response);
						redirectCount++;
						if (redirectCount > 10) {
							logger.errorIfEnabled("Exceed max redirect count");
							bHandled = true;
						} else if (responseHeaders != null) {
							String strURL = getHeader("location");
							logger.infoIfEnabled("Redirect: " + statusCode + " - " + strURL);
							if (strURL != null && strURL.length() > 0) {
								// A relative Location is resolved against the host of the URL just
								// requested.
								String strHost = CookieUtils.getHostFromUrl(url);
								if (strHost != null && strHost.length() > 0) {
									strURL =  CookieUtils.toAbsoluteUrl(strURL,strHost);
								}

								resetState();
								executeRequest(strURL, extraHeaders);
								bHandled = true;
							}
						}

						if (bHandled) {
							break;
						}
					} else if (followRedirects) {
						redirectCount = 0;
					}

					// 200 and 206 store the body; updateCacheFile failing on cancellation or a
					// failed save sends control to the next attempt.
					if (200 == statusCode || 206 == statusCode) {
						writeResponseBody(response);

						if (!updateCacheFile(response)) {
							break attempt;
						}

						if (storeUri !=null && storeUri.startsWith("pkg://")) {
							logger.debug("try to copy cache file to dest uri:"+storeUri);
							this.copyCacheToDestUri();
						}
					} else if (!followRedirects && DeviceUtil.isRedirectStatus(statusCode)) {

						//don't follow redirects so do what we do for 200.
						writeResponseBody(response);

						if (!updateCacheFile(response)) {
							break attempt;
						}
					}
					else if (HttpStatus.SC_NOT_MODIFIED == statusCode) {
						logger.warnIfEnabled("Not modified " + statusCode + "==" + url);
						consumeEntity(response);
						if (!updateCacheFile(response)) {
							break attempt;
						}
						if (storeUri !=null && storeUri.startsWith("pkg://")) {
							logger.debug("try to copy cache file to dest uri:"+storeUri);
							this.copyCacheToDestUri();
						}
					} else {
						logger.errorIfEnabled("status: " + statusCode);
						consumeEntity(response);

						// A 401 clears all session cookies and records -2 with an empty message.
						if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
							logger.errorIfEnabled("to clear cookies");
							session.clearCookies();

							setError(-2, "");
						} else {
							setError(-5, context.getString(R.string.error_http_unknown) + " " + statusCode);
						}

						String xUpdating = getHeader("X-Updating");
						if (xUpdating != null && xUpdating.length() > 0) {
							if ("true".equalsIgnoreCase(xUpdating)) {
								logger.errorIfEnabled("server maintain");
								setError(-4, context.getString(R.string.error_maintain));
							}
						}
					}

					// Any status handled above is final, so the loop stops here whether it
					// succeeded or not.
					break;
				}
				catch (SocketException se) {
					logger.errorIfEnabled("SocketException:" + se.getMessage());
					// Earlier SocketExceptions call flushPending and retry; the last one is thrown
					// and run() records it as -100.
					if (i + 1 >= nMaxTry) {
						throw se;
					} else {
						session.flushPending();
					}
				}
				catch (Exception e)
				{
					if (App.debugMode) {
						logger.errorIfEnabled("exception to get request. url:" + newUrl + ", hr: " + hr + "," + e.getMessage());
					}
					if (i + 1 >= nMaxTry) {
						// Once attempts are used up, statusCode becomes -1. A
						// FileNotFoundException, which writeResponseBody throws on write failure,
						// maps to the storage error -7, and anything else maps to the network
						// error -3.
						statusCode = -1;
						if (e instanceof FileNotFoundException) {
							setError(-7, host.context.getString(R.string.error_sdcard) + ":" + e.getMessage());
						} else {
							setError(-3, host.context.getString(R.string.error_network) + ":" + e.getMessage());
						}

						return;
					}
				}

				try {
					// Waits half a second between attempts; an interruption just ends the wait
					// early.
					Thread.sleep(500);
				} catch (Exception e) {

				}

				// With resume, the file is measured again so the next Range starts after any bytes
				// the failed attempt appended; if the check finds a complete, fresh copy, no
				// further attempt is made.
				if (this.resume && this.localFileSize > 0) {
					logger.debug("resume download enabled. reload local file size.");
					checkLocalCache();
					if (!this.shouldRecheck) {
						//already downloaded. no need to update range parameter.
						break;
					}

					if (this.resume && localFileSize > 0) {
						String strTmpURL = url;
						logger.debug("update range to " + localFileSize + "- ->" + strTmpURL);
						hr.setHeader("Range", "bytes=" + localFileSize + "-");
					}
				}
			}
		}
	}

	/**
	 * Each Set-Cookie value is cut at the first ';' and split at the first '=' with both parts
	 * trimmed, so "sid=abc; Path=/" becomes sid and abc.
	 */
	private void storeCookies(ArrayList lstCookies)
	{
		if (lstCookies != null && lstCookies.size() > 0) {
			for (String strCookie : (ArrayList<String>) lstCookies) {
				logger.debug("Set-Cookie received");
				if (strCookie != null && strCookie.length() > 0) {
					int nPos = strCookie.indexOf(";");
					if (nPos >= 0) {
						strCookie = strCookie.substring(0, nPos);
					}

					nPos = strCookie.indexOf("=");
					String strKey = "";
					String strValue = "";
					// A value with no '=' or one starting with '=' gives an empty name and is
					// ignored.
					if (nPos > 0) {
						strKey = strCookie.substring(0, nPos).trim();
						strValue = strCookie.substring(nPos + 1).trim();
					}

					if (strKey.length() > 0 && strValue.length() > 0) {
						// One fixed cookie name is written to AccountStore, with a change
						// notification on passportUri, only when it differs from the session
						// account; every other cookie goes to the session.
						if ("UMePassport".equals(strKey)) {
							if (!strValue.equals(session.getAccount())) {
								logger.errorIfEnabled("passport updated!");
								AccountStore.setValue(context.getContentResolver(), "account", "passport", strValue);
								context.getContentResolver().notifyChange(AccountStore.passportUri, null);
							}
						} else {
							session.setCookie(strKey, strValue);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the response body to the local file or the content URI.
	 * @param httpResponse
	 */
	private boolean writeResponseBody(HttpResponse httpResponse) throws Exception
	{
		CountingInputStream countIn = null;
		InputStream input = null;
		boolean bOK = true;

		if (304 == statusCode) {
			logger.debug("Not MODIFY! " + originalUrl + "," + storeUri);
			if (storeUri!=null && storeUri.startsWith("pkg://")) {
				logger.debug("try to copy cache file to dest uri:"+storeUri);
				this.copyCacheToDestUri();
			}
			return true;
		}

		final boolean POST = HttpPost.METHOD_NAME.equalsIgnoreCase(method);

		try {
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {

				// The counter wraps the raw stream beneath any gzip layer, so the figure reported
				// in finally is the number of bytes received over the network.
				countIn = new CountingInputStream(entity.getContent());
				input = countIn;

				Header header = entity.getContentEncoding();
				if (header != null)
				{
					if (header.getValue().indexOf("gzip") >= 0)
					{
						input = new GZIPInputStream(countIn);
					}
				}
			}

			// Any reply other than 206 replaces the file from zero, so bytes already on disk no
			// longer count toward the total.
			downloadedBytes = 0;
			if (206 != statusCode) {
				localFileSize = 0;
			}

			int nTotalSize = -1;
			String strContentLen = getHeader("Content-Length");
			// A missing or unparsable Content-Length gives -1. For 206 it covers only the
			// remaining bytes, so 4000 bytes on disk plus 6000 gives 10000.
			nTotalSize = CookieUtils.parseIntOrDefault(strContentLen, -1);

			if (206 == statusCode) {
				// partial content: the total includes what is already on disk
				nTotalSize += localFileSize;
			}

			// Progress starts from the bytes already on disk, so resumed downloads report the
			// position in the whole file.
			int curLen = localFileSize;
			if (input != null) {
				byte[] buf = new byte[8192];
				int len = input.read(buf);
				while (!isCancelled()) {
					if (-1 == len) {
						break;
					}

					try {
						if (buf != null && len >= 0) {
							// The output is opened on the first chunk, so an empty body neither
							// creates nor truncates the target.
							if (outputStream == null) {
								if (filePath != null && filePath.length() > 0) {
									File tmp = new File(filePath);
									logger.infoIfEnabled("open file:" + filePath);
									// For a fresh write, a plain file occupying the parent path is
									// removed, any existing file or directory at the target is
									// deleted, and the parent directories are created. filePath
									// must contain '/' for the parent substring.
									if (206 == statusCode && tmp.exists()) {
										//append
										outputStream = new FileOutputStream(filePath, true);
									} else {
										final String strDir = filePath.substring(0, filePath.lastIndexOf("/"));
										File filDir = new File(strDir);
										if (filDir.exists() && !filDir.isDirectory()) {
											filDir.delete();
										}

										File f = new File(filePath);
										if (f.exists()) {
											if (f.isDirectory()) {
												DeviceUtil.deleteDir(filePath);
											} else {
												f.delete();
											}
										}

                                        // make sure the parent directory exists
                                        File dirStrDir = new File(strDir+File.separator);
                                        if (!dirStrDir.exists()&&!dirStrDir.mkdirs()){
                                            logger.errorIfEnabled("Can't make dirs, path=" + strDir);
                                        }

										outputStream = new FileOutputStream(filePath);
									}
									tmp.setLastModified(System.currentTimeMillis());
								}
								else {
									// With no filePath, the body goes to contentUri through a
									// writable descriptor that AutoCloseOutputStream closes
									// together with the stream.
									ContentResolver cr = context.getContentResolver();

									Uri uriTmp = Uri.parse(contentUri);
									ParcelFileDescriptor pdf = cr.openFileDescriptor(uriTmp, "w");
									outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
								}
							}

							outputStream.write(buf, 0, len);
							downloadedBytes += len;
						} else {
							logger.errorIfEnabled("Invalid data. data=" + buf + ", len=" + len);
						}
					} catch (Exception e) {
						logger.errorIfEnabled("Failed to write data: " + e.getClass().getName() + ", " + e.getMessage());
						// Every write failure is turned into FileNotFoundException so
						// executeRequest can classify it as a storage error.
						throw new java.io.FileNotFoundException(e.getMessage());
					}
					curLen += len;

					// Progress is reported only for non-POST tasks with reportProgress set; the
					// total may be -1 when the length is unknown.
					if (!POST && reportProgress && listener != null) {
						listener.onPageLoaded(this, this.originalUrl, this.contentUri, curLen, nTotalSize);
					}
					len = input.read(buf);
				}
			}
		} catch (Exception e) {
			logger.errorIfEnabled("Error parse input stream");
			bOK = false;
			throw e;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {

				}
			}

			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (Exception e) {
					logger.errorIfEnabled("Exception");
				}
				outputStream = null;
			}

			if (!bOK || isCancelled()) {
				// On failure or cancel the partial output is deleted unless resume is on, in which
				// case it is kept for the next Range request.
				if (!resume && this.downloadedBytes > 0) {
					logger.infoIfEnabled("Delete unfinished file: " + contentUri + ", bOK: " + bOK + ", cancel: " + isCancelled() + ", resume: " + resume);
					try {
						if (filePath != null && filePath.length() > 0) {
							File f = new File(filePath);
							if (f.exists()) {
								f.delete();
							}
							if (App.debugMode) {
								logger.debug("delete: "+filePath);
							}
						} else {
							ContentResolver cr = context.getContentResolver();
							Uri uriTmp = Uri.parse(contentUri);
							if (App.debugMode) {
								logger.debug("delete: "+contentUri);
							}
							cr.delete(uriTmp, null, null);
						}
					} catch(Exception e) {
						logger.errorIfEnabled("exception "+e.getMessage());
					}
				}
			}

			if (countIn != null) {
				long nCount = countIn.getCount();
				session.reportStat(sessionKey, nCount, url);
			}
		}

		// The destination is notified and true is returned on every normal exit; failure shows
		// only as an exception.
		if (storeUri !=null && storeUri.length()>0 ) {
			BookFileUtils.notifyUriChanged(context.getContentResolver(), storeUri);
		}
		return true;

	}

	/**
	 * Get the first matching header value for a name.  Headers are case-insensitive.
	 *
	 * @param header Header name to match with.
	 */
	private String getHeader(String header) {

		// Returns the first match in response order, or null when no response headers are held.
		if (responseHeaders != null && header != null && header.length() > 0) {
			for (Header hdr : responseHeaders) {
				if (hdr != null && header.equalsIgnoreCase(hdr.getName())) {
					return hdr.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Returns false on cancel or when the entry cannot be saved, which makes executeRequest retry.
	 * For 304 the new headers are merged into the existing entry; otherwise a new entry under
	 * cacheKey replaces it.
	 */
	private boolean updateCacheFile(HttpResponse httpResponse)
	{
		if (isCancelled()) {
			return false;
		}

		if (HttpStatus.SC_NOT_MODIFIED == httpResponse.getStatusLine().getStatusCode())
		{
			cacheFile.addHeaders(responseHeaders);
		}
		else
		{
			cacheFile = new CacheEntry(cacheKey);
			cacheFile.setStatusLine(httpResponse.getStatusLine());

			if (responseHeaders != null) {
				for( Header h : responseHeaders) {
					if (h != null) {
						cacheFile.addHeader(h.getName(), h.getValue());
					}
				}
			}
		}

		// This is the stored body length, e.g. 4000 bytes resumed plus 6000 downloaded gives
		// 10000.
		int nTotalSize = localFileSize + downloadedBytes;

		//if nothing was stored and redirects aren't followed, we just fill the body with the status.
		if (nTotalSize <= 0 && !followRedirects && DeviceUtil.isRedirectStatus(statusCode)) {
			if (filePath != null && filePath.length() > 0) {
				if (App.debugMode) {
					logger.warnIfEnabled("Fill local empty redirect url: " + url);
				}

				// For a 302 the body becomes " 302", which is 4 bytes.
				final String strStatus = " " + statusCode;
				byte[] body = strStatus.getBytes();
				nTotalSize = body.length;
				FileUtils.writeFile(filePath, body);
			}
		}

		// Content-Length is only ever raised to the stored length, so a partial-range value
		// becomes the full size that checkLocalCache later compares with the file.
		if (cacheFile.getContentLength() < nTotalSize) {
			cacheFile.removeHeader("Content-Length");
			cacheFile.addHeader("Content-Length", Integer.toString(nTotalSize));
		}

		return cacheFile.saveToFile();

	}

	/**
	 * Get all matching headers
	 *
	 * @param header Header name to match with.
	 */
	private ArrayList getHeaders(String header)
	{
		// Returns an empty list rather than null when nothing matches.
		ArrayList headers = new ArrayList();

		if (responseHeaders != null && header != null && header.length() > 0) {
			for (Header hdr : responseHeaders) {
				if (hdr != null && header.equalsIgnoreCase(hdr.getName())) {
					headers.add(hdr.getValue());
				}
			}
		}
		return headers;
	}

	/**
	 * Makes the next executeRequest treat the request as new: no stream is open, no Range or
	 * conditional headers are added, and the request is always sent.
	 */
	private void resetState()
	{
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				logger.errorIfEnabled("Excepion closing file");
			}
		}
		outputStream = null;
		responseHeaders = null;
		statusCode = -1;
		downloadedBytes = 0;
		localFileSize = 0;
		shouldRecheck = true;
		useEtag = false;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final void setPriority(int nPrio) {
		priority = nPrio;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * if set, the cached content is always revalidated regardless of its expiry
	 * @param ignore
	 */
	public final void setIgnoreExpiry(boolean ignore) {
		ignoreExpiry = ignore;
	}

	/**
	 * Synchronized together with isCancelled so a flag set on another thread is seen; a running
	 * body read stops at its next chunk.
	 */
	public final synchronized void cancel()
	{
		if (App.debugMode) {
			logger.debug("cancel " + originalUrl);
		}
		cancelled = true;
	}

	/**
	 * @param limit
	 * values of 0 or less use the default value
	 */
	public final void setRetryLimit(int limit)
	{
		retryLimit = limit;
	}

	public final void setFollowRedirects (boolean follow) {
		followRedirects = follow;
	}

	public final synchronized boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * should be called before run.
	 * prepare cache output file first
	 */
	public final void prepare()
	{
		// A relative originalUrl is resolved against the configured server host, and the cache key
		// is derived from that absolute URL.
		url =  CookieUtils.toAbsoluteUrl(originalUrl,ConfigLoader.getInstance(context).serverHost);
		cacheKey = FileUtils.getHdrPath(context, url);

		if (storeUri !=null && storeUri.length()>0 && !storeUri.startsWith("pkg://")) {
			this.contentUri = storeUri;
			String strTmp = storeUri.toLowerCase();
			if (!strTmp.startsWith("content://")) {
				if (strTmp.startsWith("file://")) {
					this.filePath = Uri.parse(storeUri).getPath();
				} else {
					this.filePath = storeUri;
				}
			}
		} else {
			// This local copy shadows the field. For POST a hex suffix from the current time and a
			// time-seeded Random gives each POST its own cache file.
			String url = this.url;
			if (HttpPost.METHOD_NAME.equals(method)) {
				long cdt = System.currentTimeMillis();
				Random rand = new Random(cdt);
				url += Long.toHexString(cdt)+Integer.toHexString(rand.nextInt());
			}
			this.filePath = FileUtils.getCachePath(context, url);
			this.contentUri = FileUtils.buildFileUri(url).toString();
		}

		// A missing entry is replaced by an empty one so later code can use cacheFile without null
		// checks.
		cacheFile = FileUtils.openCachedFile(context, url);
		if (cacheFile == null) {
			//create a new empty cache file
			cacheFile = new CacheEntry(cacheKey);
		}
		logger.debug("m_cacheFile path:"+cacheFile.getPath()+",m_strCachedUrl:"+url+",m_strPathBody:"+filePath);
	}

	/**
	 * copy cache to dest uri
	 * @return
	 * true if the cached body was copied to the dest uri
	 */
	public final boolean copyCacheToDestUri()
	{
		logger.debug("copyToDestUri:"+storeUri);
		if (storeUri!=null && storeUri.length()>0) {
			// This local File shadows the CacheEntry field, which is reached through
			// this.cacheFile.
			File cacheFile = null;
			int cacheFileSize = 0;
			String cachePath = FileUtils.getCachePath(context, url);
			cacheFile = new File(cachePath);
			if (cacheFile.exists()) {
				cacheFileSize = (int)cacheFile.length();
				// Copies only a non-empty cache body whose length equals the stored
				// Content-Length, i.e. a complete one; a failed copy clears useEtag.
				if (cacheFileSize > 0 && cacheFileSize == this.cacheFile.getContentLength()) {
					boolean bSuccess = false;
					if (App.debugMode) {
						logger.debug("File already exist in cache. copy to dest uri. url=" + url + ", storeUri=" + storeUri);
					}

					bSuccess = FileUtils.copyFile(context.getContentResolver(), cachePath, storeUri);
					if (bSuccess) {
						return true;
					} else {
						useEtag = false;
						if (App.debugMode) {
							logger.errorIfEnabled("Failed to copy file. body: " + cachePath + ", url=" + url + ", storeUri=" + this.storeUri);
						}
					}
				} else {
					logger.warnIfEnabled("file:"+cachePath+" size:"+cacheFileSize+", contentLen:"+this.cacheFile.getContentLength());
				}
			} else {
				logger.warnIfEnabled("not exist cache file:"+cachePath);
			}
		}

		return false;
	}

	/**
	 * Check the local file size and the cache state
	 */
	final void checkLocalCache()
	{
		// Starts by assuming a full request is needed, and only the checks below relax this.
		localFileSize = 0;
		shouldRecheck = true;
		useEtag = false;
		if (filePath != null && filePath.length() > 0) {
			File f = new File(filePath);
			if (f.exists()) {
				localFileSize = (int)f.length();
			}
		}

		if (cacheFile != null) {
			// Freshness comes from the entry's expiry, and ignoreExpiry forces a request
			// regardless.
			shouldRecheck = cacheFile.isExpired();
			if (this.ignoreExpiry) {
				shouldRecheck = true;
			}

			//when the local file has the expected length, revalidate with etag / last-modified.
			if (localFileSize > 0 && localFileSize == cacheFile.getContentLength()) {
				localFileComplete = true;
				if (!shouldRecheck) {
					logger.debug("File not expire: " + originalUrl);
					if (storeUri != null && storeUri.startsWith("pkg://") && !copyCacheToDestUri()) {
						shouldRecheck = true;
					}
					return;
				}
				// A complete but expired body is revalidated with If-None-Match or
				// If-Modified-Since.
				useEtag = true;
			}

			// A fresh entry whose local file length doesn't match is skipped only if
			// copyCacheToDestUri succeeds, which requires a complete body at the cache path.
			if (!shouldRecheck) {
				logger.debug("m_bShouldRecheck is true");
				if (!copyCacheToDestUri()) {
					shouldRecheck = true;
				}
			}
		}
	}

	public final boolean isRecheckRequired() {
		return shouldRecheck;
	}

	public final boolean isLocalFileComplete() {
		return localFileComplete;
	}

	/**
	 * call finish callback. call after run.
	 */
	public final void notifyFinished() {
		// Called for every run that was not cancelled, successful or not; the listener tells the
		// outcome apart by statusCode and errorMessage.
		if (listener != null && !isCancelled()) {
			listener.onPageFailed(this, originalUrl, contentUri, statusCode, errorMessage);
		}
	}

	public final int getErrorCode()
	{
		return errorCode;
	}

	public final String getErrorMessage()
	{
		return errorMessage;
	}

	public final String getErrorDescription()
	{
		// For example, a network failure gives the message followed by "(-3)".
		return errorMessage + "(" + errorCode + ")";
	}

	public final int getStatusCode2() {
		// Holds 200 when the cache made the request unnecessary, and -1 after all attempts failed
		// with exceptions.
		return statusCode;
	}

	public final Object getTag() {
		return tag;
	}

	@Override
	public final void run()
	{
		if (!isCancelled()) {
			try {
				// connect() runs before the request, and anything thrown by either call, including
				// the rethrown SocketException, is recorded as -100.
				host.connectionMgr.connect();
				executeRequest(url, extraHeaders);
			} catch (Throwable e) {
				logger.errorIfEnabled("Exception, url=" + originalUrl);
				setError(-100, e.getMessage());
			}

			if (App.debugMode) {
				logger.debug("End " + originalUrl);
			}

			notifyFinished();
		}
	}
}
