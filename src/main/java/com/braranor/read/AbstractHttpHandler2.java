/*
 * Buffers one HTTP response, stores its cookies, follows 301/302/303/307 redirects, and then hands
 * the finished body to a subclass through onComplete. A caller sets the cookie client with
 * setCookieJar and the request with configure before handleResponse runs. handleResponse resets
 * per-response state, reads the entity into responseBuffer (gunzipping it if needed) and passes
 * every Set-Cookie value to the client. On a redirect it re-issues the same method, params and
 * body to the Location URL, with this handler as the callback; otherwise the buffer becomes
 * responseBody and finishRequest records the host outcome before onComplete. onError takes the
 * same finishing path.
 */
package com.braranor.read;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public abstract class AbstractHttpHandler2 {
	
	private CookieHttpClient cookieJar = null;
	private ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream(1024);
	/**
	 * Counts consecutive redirects. Any non-redirect status sets it back to 0, but reset() leaves
	 * it alone, so the count carries across requests re-issued on this handler.
	 */
	private int redirectCount = 0;
	private boolean autoFollow = true;
	private Map requestParams = new HashMap();
	private String httpMethod = "GET";
	private String requestUrl = "";
	private byte[] requestBody = null;
	private boolean cacheEnabled = false;

	public Header[] responseHeaders = null;
	/**
	 * -1 means no status line has been read since the last reset.
	 */
	private int statusCode = -1;
	private int errorCode = 0;
	private String errorMessage = null;
	/**
	 * Set only when a response finishes without redirecting; subclasses read it in onComplete.
	 */
	protected byte[] responseBody = null;
	private String taskId = null;
	
	public final void setCookieJar(CookieHttpClient cookieJar) {
		this.cookieJar = cookieJar;
	}
	
	public final void configure(String httpMethod, String url, Map params, 
			byte[] requestBody, boolean couldCache, boolean isLocal) {
		this.httpMethod = httpMethod;
		this.requestUrl = url;
		this.requestParams = params;
		this.requestBody = requestBody;
		this.cacheEnabled = couldCache;
	}
	
	public final void setAutoFollow(boolean autoFollow) {
		// the argument is ignored; always disabled
		this.autoFollow = false;
	}

	protected abstract void onComplete();
	
	/**
	 * Returns false only for a null response. Otherwise it records the status and headers, appends
	 * the entity bytes to responseBuffer and returns true. Read failures are rethrown through
	 * SneakyThrows without a declared checked exception.
	 */
	@SneakyThrows
	private boolean readResponse(HttpResponse httpResponse) {
		
		if (null == httpResponse) {
			Log.e("AbstractHttpHandler", "response is null");
			return false;
		}
		
		final StatusLine statusLine = httpResponse.getStatusLine();
		if (null != statusLine) {
			statusCode = statusLine.getStatusCode();
		}
		responseHeaders = httpResponse.getAllHeaders();

		InputStream is = null;
		CountingInputStream2 stream = null;
		try {
			final HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity != null) {
				// The counting wrapper sits beneath any gzip layer, so the byte count reported
				// later is the compressed size received.
				stream = new CountingInputStream2(responseEntity.getContent());
				is = stream;

				final Header header = responseEntity.getContentEncoding();
				// Any Content-Encoding value containing gzip, e.g. x-gzip, switches to
				// decompression.
				if (header != null && header.getValue().indexOf("gzip") >= 0) {
					is = new GZIPInputStream(is);
				}
			}

			if (is != null) {
				// copy data to buffer
				final byte[] data = new byte[1024];
				int len = is.read(data);
				while (-1 != len) {
					if ((null == data) || (len < 0)) {
						Log.e("AbstractHttpHandler", "Invalid param. data" + data + ", len:" + len);
					} else {
						responseBuffer.write(data, 0, len);
					}
					len = is.read(data);
				}
			}
		} catch (Exception e) {
			Log.e("AbstractHttpHandler", "Error parse input stream", e);
			throw e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					// do nothing ?
				}
			}
			
			// Because this runs in finally, progress is reported even after a failed read, with
			// the bytes counted up to the failure.
			if (stream != null && cookieJar != null) {
				long bytesRead = stream.getBytesRead();
				cookieJar.reportProgress(taskId, bytesRead, requestUrl);
			}
		}
		return true;
	}

	/**
	 * No error and a status below 400 (including -1) marks the host normal. Any other outcome
	 * except 401 marks it through the manager's callback and dispatcher. Both need a cookie client
	 * with a manager, and onComplete runs either way.
	 */
	private void finishRequest() {
		if (0 == errorCode && statusCode < 400 && null != cookieJar && null != cookieJar.manager) {
			HostBlockManager2.markNormal(cookieJar.manager.context, requestUrl);
		} else if (401 != statusCode && null != cookieJar && null != cookieJar.manager) {
			HostBlockManager2.mark(cookieJar.manager.context, cookieJar.manager.callback, cookieJar.manager.dispatcher, requestUrl);
		}
		onComplete();
	}

	/**
	 * Clears what came from the last response but keeps the request settings, taskId and
	 * redirectCount, so a redirect can reuse them.
	 */
	private void reset() {
		responseBuffer = null;
		responseBuffer = new ByteArrayOutputStream();
		responseHeaders = null;
		statusCode = -1;
		errorCode = 0;
		errorMessage = null;
		responseBody = null;
	}

	@SneakyThrows
	public final boolean handleResponse(HttpResponse response) {
		reset();
		// 1. save response
		final boolean success = readResponse(response);
		if (!success) return false;

		// 2. save cookies
		final ArrayList<String> cookies = new ArrayList<String>();
		final String header = "set-cookie";
		if (responseHeaders != null && header != null && header.length() > 0) {
			for (Header h : responseHeaders) {
				if (h != null && header.equalsIgnoreCase(h.getName())) {
					cookies.add(h.getValue());
				}
			}
		}
		// The list is passed even when empty, i.e. when no Set-Cookie header matched.
		if (cookieJar != null) cookieJar.saveCookies(cookies);

		// 3. handle re-direct, if redirect, then do redirect and return here
		boolean redirected = false;
		if (autoFollow && responseHeaders != null) {
			
		}
		// Example: a 302 raises redirectCount to 1 and re-requests the Location. An eleventh
		// consecutive redirect exceeds 10 and is finished like a normal response, carrying the
		// redirect's own body.
		if (301 != statusCode && 302 != statusCode && 303 != statusCode && 307 != statusCode) {
			redirectCount = 0;
			redirected = false;
		} else {
			// 重定向
			redirectCount++;
			if (redirectCount > 10) {
				Log.e("AbstractHttpHandler", "Exceed max redirect count");
				redirected = false;
			} else if (responseHeaders != null) {
				String location = getHeader("location");
				Log.i("AbstractHttpHandler", "Redirect: " + statusCode + " - " + location);
				if (location != null && location.length() > 0 && cookieJar != null) {
					// This handler is passed as the callback for the new request, so its
					// per-response state is cleared before dispatch.
					reset();
					cookieJar.doRequest(httpMethod, location, 
							requestParams, requestBody, this,
							cacheEnabled, taskId);
					redirected = true;
				}
			}
		}

		// 4. process remaining data(buffered), and notify quest complete
		if (redirected) {
			// handled by redirect
		} else {
			// A fresh buffer replaces the old one so the handler can take another response.
			responseBody = responseBuffer.toByteArray();
			responseBuffer.close();
			responseBuffer = null;
			responseBuffer = new ByteArrayOutputStream();
			finishRequest();
		}

		return true;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	public final int getErrorCode() {
		return errorCode;
	}

	/**
	 * Records the fixed error code -3, so finishRequest marks the host unless the last status was
	 * 401.
	 */
	public final void onError(int code, String message) {
		this.errorCode = -3;
		this.errorMessage = message;
		finishRequest();
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Matches the name case-insensitively and returns the first match's value. Returns null when
	 * there are no headers, the name is null or empty, or nothing matches.
	 */
	public final String getHeader(String name) {
		if (responseHeaders == null || name == null || name.length() <= 0) {
			return null;
		}
		for (Header h : responseHeaders) {
			if (h != null && name.equalsIgnoreCase(h.getName())) {
				return h.getValue();
			}
		}
		return null;
	}
}
