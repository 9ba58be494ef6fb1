/*
 * Turns an Apache HttpClient response into a byte body for a subclass, while keeping per-host
 * failure bookkeeping and following redirects. setRequest and setListener record the request and
 * the NetworkManager first. The response then enters handleResponse, which clears the previous
 * result, reads and possibly gunzips the entity through readBody, and hands Set-Cookie values to
 * the listener. For a 3xx with a Location header it re-issues the request; otherwise it finishes
 * through reportResult. reportResult updates HostBlockManager from the status and error code, then
 * calls the subclass's onComplete, where body, getStatusCode and getHeader hold the final
 * response; fail enters the same completion path without a response.
 */
package com.braranor.read;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public abstract class AbstractHttpHandler
{
    private NetworkManager listener = null;
    /**
     * Accumulates the decoded entity bytes of the current response; reset and the completion path
     * swap in a fresh stream rather than clearing this one, so a stream whose bytes went into body
     * is not written to again.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
    /**
     * Counts consecutive redirect responses; reset does not clear it, so it grows across a
     * redirect chain and returns to 0 only when a non-redirect status arrives.
     */
    private int redirectCount = 0;
    private boolean reportEnabled = true;
    
    private Map requestHeaders = new HashMap();
    private String requestMethod = "GET";
    private String url = "";
    private byte[] postData = null;
    private boolean keepAlive = false;
    
    public Header[] responseHeaders = null;
    /**
     * -1 means no status line has been read since the last reset.
     */
    private int statusCode = -1;
    private int errorCode = 0;
    private String errorMessage = null;

    
    /**
     * Filled only when a response completes without being redirected, so onComplete sees the bytes
     * of the final response.
     */
    protected byte[] body = null;
    
    private String tag = null;
    
    
    /**
     * Records status and headers, then copies the entity into buffer; returns false only for a
     * null response, and rethrows read errors after the stream is closed.
     */
    private boolean readBody(HttpResponse response) throws IOException
    {
        if (response == null)
        {
            Log.e("AbstractHttpHandler", "response is null");
            return false;
        }
        else
        {
            StatusLine stat = response.getStatusLine();
            
            if (null != stat)
            {
                statusCode = stat.getStatusCode();
            }
            
            responseHeaders = response.getAllHeaders();
            
            CountingInputStream cis = null;
            InputStream is = null;
            
            try
            {
                HttpEntity en = response.getEntity();
            
                if (null != en)
                {
                    // The counting stream sits beneath any gzip decoder, so the count reported to
                    // the listener is the bytes received on the wire, not the decompressed size.
                    cis = new CountingInputStream(en.getContent());
                    is = cis;
                    
                    Header ce = en.getContentEncoding();
                    
                    // This is a substring match, so a value such as "x-gzip" or a list that
                    // contains gzip also selects decompression.
                    if (null != ce && ce.getValue().indexOf("gzip") >= 0)
                    {
                        is = new GZIPInputStream(is);
                    }
                }
                
                if (null != is)
                {
                    byte[] data = new byte[1024];
                    
                    int len = is.read(data);
                    
                    // read returns -1 only at end of stream; a 0-byte read just loops again.
                    while (-1 != len)
                    {
                        if (null != data && len >= 0)
                        {
                            buffer.write(data, 0, len);
                        }
                        else
                        {
                            Log.e("AbstractHttpHandler", "Invalid param. data" + data + ", len:" + len);
                        }

                        len = is.read(data);
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("AbstractHttpHandler", "Error parse input stream", ex);
                throw ex;
            }
            finally
            {
                // Runs on success and on failure, so the stream is closed and progress is reported
                // even when reading throws.
                if (null != is)
                {
                    try
                    {
                        is.close();
                    }
                    catch (Exception ex)
                    {
                        // ignore close failures
                    }
                }
                
                // Report the number of raw bytes received
                if (null != cis)
                {
                    listener.reportProgress(tag, cis.getCount(), url);
                }
            }
            
            return true;
        }
    }


    private void reportResult()
    {
        // Success means no error set by fail and a status below 400. For example, 200 or 304
        // resets the host's failure count, 404 or 500 counts as a block, and 401 does neither;
        // every branch ends with onComplete.
        if (0 == errorCode && statusCode < 400)
        {
            HostBlockManager.resetFailedCount(listener.host.context, url);
        }
        else
            if (statusCode != 401 && null != listener && null != listener.host)
            {
                HostBlockManager.onHostBlocked(listener.host.context, listener.host.proxyCallback, listener.host.proxyMonitor, url);
            }
        
        onComplete();
    }


    /**
     * Clear current handler
     */
    private void reset()
    {
        // Called at the start of each response and before a redirect is re-issued, so nothing from
        // an earlier response leaks into the next one; redirectCount, the request fields and tag
        // survive.
        this.buffer = null;
        this.buffer = new ByteArrayOutputStream();
        
        this.responseHeaders = null;
        this.statusCode = -1;
        this.errorCode = 0;
        this.errorMessage = null;
        this.body = null;
    }


    /**
     * Get response header
     * 
     * @param name - name of header (case insensitive)
     * @return String value of a header. null if non-exists or invalid parameters.
     */
    public final String getHeader(String name)
    {
        // Returns the value of the first matching header only; repeated headers such as Set-Cookie
        // need a loop over responseHeaders like the one in handleResponse.
        if (null != this.responseHeaders && null != name && name.length() > 0)
        {
            String value = null;
            
            for (Header h : this.responseHeaders)
            {
                if (null != h && name.equalsIgnoreCase(h.getName()))
                {
                    value = h.getValue();
                    break;
                }
            }
            
            return value;
        }
        else
        {
            return null;
        }
    }
    

    /**
     * Event handler when loading completed.
     */
    protected abstract void onComplete();


    public final void fail(int errorType, String errorMsg)
    {
        // The code -3 marks a failure without a response; statusCode is left as it is, so
        // reportResult treats this as a block unless the last status was 401.
        errorCode = -3;
        this.errorMessage = errorMsg;
        reportResult();
    }

    
    /**
     * Set listener and a reference to host.
     * 
     * @param value http listener
     */
    public final void setListener(NetworkManager value)
    {
        this.listener = value;
    }

    /**
     * The stored method, headers and post data are what a redirect re-sends, so they must be set
     * before the first response arrives.
     */
    public final void setRequest(String method, String url, Map headers, byte[] postData, boolean keepAlive, boolean isLocal)
    {
        this.requestMethod = method;
        this.url = url;
        
        this.requestHeaders = headers;
        this.postData = postData;
        this.keepAlive = keepAlive;
    }
    

    public final void disableReport(boolean value)
    {
        // Passing true turns reporting off.
        this.reportEnabled = !value;
    }

    /**
     * Returns false only when readBody got no response. A followed redirect returns true without
     * calling onComplete, because completion then comes from the follow-up response.
     */
    public final boolean handleResponse(HttpResponse response) throws IOException
    {
        reset();
        
        if (!readBody(response))
        {
            return false;
        }
        
        // Store cookies
        ArrayList<String> retCookies = new ArrayList<String>();
        // Every Set-Cookie value is collected in header order, and the listener gets the list even
        // when it is empty.
        String sc = "set-cookie";

        if (null != responseHeaders && null != sc && sc.length() > 0)
        {
            for (Header h : responseHeaders)
            {
                if (null != h && sc.equalsIgnoreCase(h.getName()))
                {
                    retCookies.add(h.getValue());
                }
            }
        }
        
        if (null != listener)
        {
            listener.storeCookies(retCookies);
        }

        if (reportEnabled)
        {
            Header[] headers = responseHeaders;
        }
        
        // Redirect to a new URL?
        boolean redirected = false;
        
        if (HttpStatus.SC_MOVED_PERMANENTLY == statusCode 
            || HttpStatus.SC_MOVED_TEMPORARILY == statusCode 
            || HttpStatus.SC_SEE_OTHER == statusCode
            || HttpStatus.SC_TEMPORARY_REDIRECT == statusCode)
        {
            // Incremented even when no Location header follows.
            this.redirectCount++;
            
            // After more than 10 redirects in a row, the 3xx response is not followed and falls
            // through to completion like a final response. reportResult then treats it as success,
            // since its status is below 400.
            if (this.redirectCount > 10)
            {
                Log.e("AbstractHttpHandler", "Exceed max redirect count");
            }
            else
            {
                if (null != responseHeaders)
                {
                    String orgUrl = getHeader("location");
    
                    Log.i("AbstractHttpHandler", "Redirect: " + statusCode + " - " + orgUrl);
    
                    // A missing or empty Location, or no listener, also leaves redirected false,
                    // so the 3xx response completes normally.
                    if (null != orgUrl && orgUrl.length() > 0 && (null != listener))
                    {
                        redirected = true;
    
                        // The redirect body is discarded and onComplete is not called here. The
                        // new request passes this handler, along with the same method, headers and
                        // post data (a 303 switches to GET without a body), so its response comes
                        // back through handleResponse.
                        if (HttpStatus.SC_SEE_OTHER == statusCode)
                        {
                            requestMethod = "GET";
                            postData = null;
                        }
                        reset();
                        listener.executeRequest(requestMethod, orgUrl, requestHeaders, postData, this, keepAlive, tag);
                    }
                }
            }
        }
        else
        {
            // Any non-redirect status ends a chain, so the next chain starts counting from 0.
            this.redirectCount = 0;
        }

        if (!redirected)
        {
            // The body is taken before the buffer is replaced; reportResult, which calls
            // onComplete, must come after so the subclass sees it.
            this.body = buffer.toByteArray();
            try
            {
                buffer.close();
            }
            catch (Exception ex)
            {
                
            }
            buffer = null;

            buffer = new ByteArrayOutputStream();

            reportResult();
            
        }
        
        return true;
    }


    public final int getStatusCode()
    {
        return this.statusCode;
    }


    public final void setTag(String value)
    {
        this.tag = value;
    }


    public final int getErrorCode()
    {
        return this.errorCode;
    }


    public final String getErrorMessage()
    {
        return this.errorMessage;
    }


    /* Get Request URL.
     */
    public final String getUrl()
    {
        return this.url;
    }


}
