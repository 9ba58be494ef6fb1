/*
 * Keeps the HTTP response metadata of one cached resource (status, validators, content length and
 * type, and a list of headers) and stores it as one binary record at path. Values arrive either as
 * raw strings through setStatusLine and addHeader, or as HttpClient StatusLine and Header objects;
 * addHeader also copies the known headers into their own fields. saveToFile writes the record with
 * DataOutputStream and loadFromFile reads it back field by field in the same order, so the two
 * must change together.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.StatusLine;

import com.braranor.fun.App;

public final class CacheEntry {

    private static final Logger logger = LoggerFactory.getLogger();

	private String path = null;
	
	/**
	 * Compared against the current time in whole seconds by isExpired; assigned from the file by
	 * loadFromFile.
	 */
	private long expireAt = 0;
	/**
	 * Loaded from the file, where saveToFile stores the moment of saving in milliseconds.
	 */
	private long requestTime = 0;
	private int statusCode = 0;
	private String etag = "";
	private String lastModified = "";
	private int contentLength = 0;
	private String contentType = "";

	private String statusLine = "";
	
	/**
	 * Raw list of KeyValuePair entries in insertion order; the same name may appear more than once
	 * when added through addHeader.
	 */
	private List headers = new ArrayList();

	public CacheEntry(String path) {
		this.path = path;
	}
	
	public final String getPath() {
		return path;
	}

	/**
	 * Sets status line. Parse status code from line.
	 */
	public final void setStatusLine(String line) {
		if (line == null) {
			logger.errorIfEnabled("Invalid param. statusLine=" + line);
			return;
		}
		
		// The line is stored before it is parsed, so a line without a space is still kept while
		// statusCode keeps its previous value.
		this.statusLine = line;
		
		final int start = statusLine.indexOf(" ");
		if (start < 0) {
			logger.errorIfEnabled("Invalid status line: " + statusLine);
			return;
		}
		
		// The code is the text between the first and second spaces: "HTTP/1.1 304 Not Modified"
		// gives start 8, end 12 and "304"; with no second space, as in "HTTP/1.1 200", everything
		// after the first space is used.
		final int end = statusLine.indexOf(" ", start + 1);
		String code;
		if (end < 0) {
			code = statusLine.substring(start + 1);
		} else {
			code = statusLine.substring(start + 1, end);  
		}
		// Text that is not a number falls back to 200, the default passed here.
		statusCode = CookieUtils.parseIntOrDefault(code, 200);
	}
		
	/**
	 * Appends every header, duplicates included, and copies four known names, matched
	 * case-insensitively, into their own fields; a later header of the same name overwrites that
	 * field.
	 */
	public final void addHeader(String name, String value) {
		if (name == null || value == null) {
			logger.errorIfEnabled("Invalid header value: " + name + "=" + value);
			return;
		}
		headers.add(new KeyValuePair(name, value));
		if ("Etag".equalsIgnoreCase(name)) {
			etag = value;
		} else if ("Last-Modified".equalsIgnoreCase(name)) {
			lastModified = value;
		} else if ("Content-Length".equalsIgnoreCase(name)) {
			// A non-numeric length is stored as 0, the default passed here.
			contentLength = CookieUtils.parseIntOrDefault(value, 0);
		} else if ("Content-Type".equalsIgnoreCase(name)) {
		    contentType = value;
		}
	}
	
    /**
     * Overload for HttpClient responses: takes the numeric code directly and keeps the line's
     * string form.
     */
    public final void setStatusLine(StatusLine line) {
        if (line == null) {
            logger.errorIfEnabled("Invalid param. statusLine=" + line);
            return;
        }
        
        statusCode = line.getStatusCode();
        statusLine = line.toString();
    }
        
    /**
     * Merges only Expires, Cache-Control, Etag and Last-Modified from a new response. Each is
     * removed first so its fresh value replaces the stored ones, and if the array repeats a name
     * only its last occurrence survives. Content-Length, Content-Type and all other names are
     * ignored.
     */
    public final void addHeaders(Header[] headers) {
        if (headers == null) {
            logger.errorIfEnabled("Invalid param. headers: " + headers);
            return;
        }
        
        for (Header header : headers) {
            if (header == null) {
                continue;
            }
            final String name = header.getName();
            if ("Expires".equalsIgnoreCase(name) ||
                    "Cache-Control".equalsIgnoreCase(name) ||
                    "Etag".equalsIgnoreCase(name) ||
                    "Last-Modified".equalsIgnoreCase(name)) {
                removeHeader(name);
                addHeader(name, header.getValue());
            }
        }
    }
    
    public final void removeHeader(String name) {
        if (name == null) {
            logger.errorIfEnabled("name is null");
            return;
        }
        
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = headers.size() - 1; i >= 0; i--) {
            KeyValuePair pair = (KeyValuePair) headers.get(i);
            if (name.equalsIgnoreCase(pair.getKey())) {
                headers.remove(i);
            }
        }
    }
    
	/**
	 * Returns true when the computed expiry, in seconds, is strictly earlier than the current time
	 * in seconds; an expiry equal to now is not yet expired.
	 */
	public final boolean isExpired() {
		long timestamp = System.currentTimeMillis() / 1000;
		
		long expiredAt = this.expireAt;
		if (this.expireAt > requestTime && requestTime > 0) {
			expiredAt = (long) (this.expireAt - (this.expireAt - (requestTime /1000))
					* 0.0F);
		}
		
		if (expiredAt < timestamp) {
			return true;
		} else {
			return false;
		}
	}
	
	public final String getEtag() {
		return etag;
	}

	public final String getLastModified() {
		return lastModified;
	}

	public final int getContentLength() {
		return contentLength;
	}

	/**
	 * Loads from a file.
	 */
	final public boolean loadFromFile() {
		File file = null;
		FileInputStream input = null;
		try {
			file = new File(path);
			// Files shorter than 3 bytes are rejected before any read.
			if (!file.exists() || file.length() < 3) {
				return false;
			}
			input = new FileInputStream(file);
			byte[] buffer = null;
			
			try {
				buffer = DeviceUtil.readStream(input);
			} finally {
				// Closed here and nulled so the outer finally does not close the stream a second
				// time.
				input.close();
				input = null;
			}
			
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(buffer));
			expireAt = data.readLong();
			requestTime = data.readLong();
			// The stored validator flag is read only to advance the stream and is discarded.
			data.readBoolean();
			statusCode = data.readInt();
			contentLength = data.readInt();
			contentType = data.readUTF();
			etag = data.readUTF();
			lastModified = data.readUTF();
			statusLine = data.readUTF();
			int c = data.readInt();
			// Existing headers are cleared before the stored ones are added, so a load replaces
			// them rather than merging.
			headers.clear();
			for (; c > 0; c--) {
				String name = data.readUTF();
				String value = data.readUTF();
				headers.add(new KeyValuePair(name, value));
			}
			data.close();
			return true;
		} catch (Exception e) {
			if (App.debugMode) {
				e.printStackTrace();
			}
		} finally {
			if (input != null) {
				try {
				    input.close();
				} catch (Exception e) {
				}
			}
		}

		return false;
	}

	final public boolean saveToFile() {
	    File folder = null;
		FileOutputStream output = null;
		try {
            // The folder is everything before the last '/'; a path with no '/' gives index -1,
            // substring throws, and the method returns false.
            int index = path.lastIndexOf("/");

            String folderPath = path.substring(0, index);
            logger.debug("save cache file:" + path + " in path:" + folderPath);
            
            folder = new File(folderPath);
            // A plain file occupying the folder's name is deleted so the directory can be created.
            if (folder.exists() && !folder.isDirectory()) {
                folder.delete();
            }
            folder = new File(folderPath + File.separator);
            if (!folder.exists()) {
                // A failed mkdirs is only logged; the FileOutputStream below then fails and the
                // catch returns false.
                if (!folder.mkdirs()) {
                    logger.errorIfEnabled("Can't make dirs, path=" + folderPath);
                }
            }

			output = new FileOutputStream(path, false);
			
			// The whole record is built in memory first and written to the file in one call.
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(byteStream);
			stream.writeLong(expireAt);
			stream.writeLong(System.currentTimeMillis());  // request time
			// True when either validator is non-empty.
			stream.writeBoolean((lastModified != null && lastModified.length() > 0) || 
					(etag != null && etag.length() > 0));
			stream.writeInt(statusCode);
			stream.writeInt(contentLength);
			stream.writeUTF(contentType);
			stream.writeUTF(etag);
			stream.writeUTF(lastModified);
			stream.writeUTF(statusLine);
			// The count comes before the pairs so that loadFromFile knows how many name/value
			// reads follow.
			stream.writeInt(headers.size());
			Iterator it = headers.iterator();
    		for (; it.hasNext();) {
    			KeyValuePair pair = (KeyValuePair) it.next();
    			stream.writeUTF(pair.getKey());
    			stream.writeUTF(pair.getValue());
    		}
    		stream.flush();
    		stream.close();
    		output.write(byteStream.toByteArray());
    		output.flush();
    		output.close();
    		output = null;

    		// update the folder's modifying time
    		folder.setLastModified(System.currentTimeMillis());
    		return true;
		} catch (Exception e) {
		    logger.errorIfEnabled(e.getMessage());
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}
		}
		
		return false;
	}
}
