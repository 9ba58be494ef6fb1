/*
 * Maps remote URLs to local cache paths and reads, writes, copies and deletes book data held as
 * plain files, content URIs or block-cache entries. getCachePath and getHeaderPath resolve a URL
 * against the configured server host and build a path under the configured cache directory through
 * buildCachePath, and getCachedUrl loads an HttpCacheEntry from the header path. readUriBytes and
 * deleteUri send content URIs of the book authority to that same cache path via getNameFromUri,
 * send file URIs to their path, and pass anything else to the ContentResolver. Failures are logged
 * and returned as null or false instead of thrown.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public final class BookFileUtils {
	private static final Logger2 logger = LoggerFactory2.getLogger();

	public static Uri toFileUri(String filePath) {
		// Appends "file" and then the URL-encoded path as one more segment under BOOK_URI;
		// getNameFromUri reads that last segment back.
		return Uri.withAppendedPath(Uri.withAppendedPath(BookUris.BOOK_URI, "file"), StringUtil.urlEncode(filePath));
	}

	public static String getHeaderPath(Context ctx, String url) {
		AppConfig cfg = AppConfig.getInstance(ctx);
		url = StringUtil.toAbsoluteUrl(url, cfg.serverHost);
		String cachePath = buildCachePath(url, cfg.cacheDir);
		// Null when the URL can't be parsed, so no header path exists for it.
		return cachePath == null ? null : cachePath + ".hdr";
	}

	private static String buildCachePath(String url, String rootPool) {
		StringBuilder b = new StringBuilder();
		URL urlObj = null;
		b.append(rootPool);
		try {
			urlObj = new URL(url);
		} catch (Exception nue) {
			logger.fatal("Invalid url: " + urlObj + "," + nue.getMessage());
			return null;
		}

		if (!rootPool.endsWith("/")) {
			b.append("/");
		}

		String host = urlObj.getHost();
		if (host != null)
			b.append(StringUtil.urlEncode(host));

		String path = urlObj.getPath();
		// An empty URL path is treated as the root directory.
		if (path == null || path.length() <= 0) {
			path = "/";
		}
		if (!path.startsWith("/"))
			b.append("/");

		// A path that ends in '/' keeps "/" as its leaf, so a directory URL gets the encoded form
		// of "/" as its file name.
		String file = "/";
		if (!path.endsWith("/")) {
			int lastSlash = path.lastIndexOf("/");
			if (lastSlash < 0) {
				file = path;
			} else {
				file = path.substring(lastSlash + 1);
				path = path.substring(0, lastSlash + 1);
			}
		}

		String encodedFile = StringUtil.urlEncode(file);
		String encodedPath = StringUtil.urlEncode(path);

		// Slashes escaped by the encoding are turned back, in either case, so the cache
		// directories mirror the URL path.
		encodedPath = StringUtil.replaceAll(encodedPath, "%2F", "/");
		encodedPath = StringUtil.replaceAll(encodedPath, "%2f", "/");
		b.append(encodedPath);

		if (!encodedPath.endsWith("/")) {
			b.append("/");
		}
		b.append(encodedFile);

		String query = urlObj.getQuery();
		if (query == null || 0 >= query.length()) {
			return b.toString();
		}
		// The encoded '?' keeps the query inside the leaf name, and inc records how long the path
		// is before the query.
		b.append("%3F");
		int inc = b.length();

		query = StringUtil.urlEncode(query);

		/*
		 * url可能太长（比如查询附带的参数太多），总长度超过255时
		 * 用查询字符串的hashcode代替查询字符串
		 */
		if (0 < query.length() - (255 - inc - 4)) {
			// The query is replaced when it is longer than 255 - inc - 4 characters. Example: with
			// inc 60 the limit is 191, so a 200-character encoded query becomes its hash in
			// lowercase hex, at most 8 characters.
			query = Integer.toHexString(query.hashCode()).toLowerCase();
		}
		b.append(query);
		return b.toString();
	}

	/**
	 * Notify data changing.
	 */
	public static void notifyUriChanged(ContentResolver cr, String dstUri) {
		if (cr == null || dstUri == null || dstUri.length() <= 0) {
			logger.fatal("notifyUriChanged Invalid param. uri=" + dstUri + ", cr=" + cr);
			return;
		}
		try {
			String lcUri = dstUri.toLowerCase();
			Uri toNotify = null;
			// The scheme check ignores case; any string without a content or file scheme is
			// treated as a plain file path.
			if (lcUri.startsWith("content://") || lcUri.startsWith("file://")) {
				toNotify = Uri.parse(dstUri);
			} else {
				toNotify = Uri.fromFile(new File(dstUri));
			}

			if (toNotify != null) {
				cr.notifyChange(toNotify, null);
			}
		} catch (Exception e) {
			logger.fatal("Exception " + e.getMessage());
		}
	}

	public static boolean writeUriData(ContentResolver cr, Uri uri, byte[] data) {
		if (cr == null || uri == null || data == null) {
			logger.fatal("Invalid param. cr: " + cr + ", uri: " + uri + ", data:" + data);
			return false;
		}
		OutputStream out = null;
		boolean result = false;
		try {
			// The descriptor is opened for writing, and the auto-close stream also closes the
			// descriptor when it is closed.
			out = new ParcelFileDescriptor.AutoCloseOutputStream(cr.openFileDescriptor(uri, "w"));

			out.write(data);
			out.flush();
			out.close();

			result = true;
			// Observers are notified only after the data has been written and closed without
			// error.
			cr.notifyChange(uri, null);
		} catch (Exception e) {
			logger.fatal("Exception " + e.getMessage());
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception other) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns the decoded last segment of the encoded path, or null when there are fewer than two
	 * segments. For a URI from toFileUri the segments are "file" and the encoded path, so the
	 * original path comes back.
	 */
	private static String getNameFromUri(Uri uri) {
		List<String> segs = uri.getPathSegments();
		String encodedPath = uri.getEncodedPath();
		return null == segs || segs.size() < 2 ? null : StringUtil.urlDecode(encodedPath.substring(encodedPath.lastIndexOf('/') + 1));
	}

	public static String getCachePath(Context ctx, String url) {
		AppConfig cfg = AppConfig.getInstance(ctx);
		String finalUrl = StringUtil.toAbsoluteUrl(url, cfg.serverHost);
		// Null when the resolved URL is invalid.
		return buildCachePath(finalUrl, cfg.cacheDir);
	}

	public static HttpCacheEntry getCachedUrl(Context ctx, String url) {
		if (null == ctx || null == url || url.length() <= 0) {
			logger.fatal("Invalid param. ctx:" + ctx + ", url:" + url);
			return null;
		}

		try {
			String header = getHeaderPath(ctx, url);
			if (null == header || header.length() <= 0) {
				return null;
			}
			HttpCacheEntry entry = new HttpCacheEntry(header);
			// A header file that exists but fails to load is reported the same way as a missing
			// one.
			return entry.load() ? entry : null;
		} catch (Exception e) {
			logger.fatal(e.getMessage());
		}
		return null;
	}

	/**
	 * Copy the file to destination, do't check
	 * whether the uri exist.
	 */
	public static boolean copyFile(ContentResolver cr, String fromPath, String destUri) {
		if (cr == null || fromPath == null || fromPath.length() <= 0 || destUri == null || destUri.length() <= 0) {
			logger.fatal("copyFile Invalid param. cr=" + cr + ", fromPath=" + fromPath + ", destUri=" + destUri);
			return false;
		}

		InputStream in = null;
		OutputStream out = null;

		try {
			File fromFile = new File(fromPath);
			if (!fromFile.exists()) {
				logger.fatal("Not exist file: " + fromPath + "->" + destUri);
				return false;
			}

			String destFilename = null;
			Uri uri = null;

			String lowerDestUri = destUri.toLowerCase();
			if (lowerDestUri.startsWith("content://")) {
				uri = Uri.parse(destUri);
			} else if (lowerDestUri.startsWith("file://")) {
				uri = Uri.parse(destUri);
				destFilename = uri.getPath();
			} else if (lowerDestUri.startsWith("pkg://")) {
				logger.trace("copy file from:" + fromPath + " to:" + lowerDestUri);
				byte[] fileData = FileUtil.readFileBytes(fromFile);
				if (fileData == null) {
					logger.fatal("Can't get data from path=" + fromPath);
					return false;
				}
				String pkgPath = lowerDestUri.substring(6);
				String pkgRoot = UrlBuilder.getOlpPath();
				BlockCache fileCache = new BlockCache();
				// The time argument is now minus 100 days, 8,640,000,000 ms, computed in long
				// because that product overflows an int.
				fileCache.open(pkgRoot, true, System.currentTimeMillis() - (100 * 24 * 3600 * 1000L));
				boolean ret = fileCache.put3(pkgPath, fileData, 0);
				fileCache.sync();
				return ret;
			} else {
				destFilename = destUri;
			}

			in = new FileInputStream(fromFile);

			if (destFilename == null) {
				out = new ParcelFileDescriptor.AutoCloseOutputStream(cr.openFileDescriptor(uri, "w"));
			} else {
				File destFile = new File(destFilename);
				// The parent directory is everything before the last '/'; a destination with no
				// '/' throws here and the copy returns false.
				String path = destFilename.substring(0, destFilename.lastIndexOf("/"));

				File file = new File(path);
				// A regular file in the parent's place is removed so mkdirs can create the
				// directory.
				if (file.exists() && !file.isDirectory()) {
					file.delete();
				}

				file = new File(path + File.separator);
				if (!file.exists()) {
					if (!file.mkdirs()) {
						// A mkdirs failure is only logged; the stream open that follows then fails
						// and is caught.
						logger.fatal("Can't make dirs, path=" + path);
					}
				}

				file = new File(destFilename);
				// Any existing target, whether file or directory, is removed before the new file
				// is created.
				if (file.exists()) {
					if (file.isDirectory()) {
						AppUtils.deleteDirectory(destFilename);
					} else {
						file.delete();
					}
				}
				out = new FileOutputStream(destFilename);

				destFile.setLastModified(System.currentTimeMillis());
			}

			byte[] buf = new byte[1024];
			int n = 0;
			// Copies in 1 KB chunks until read returns -1.
			while (-1 != (n = in.read(buf))) {
				out.write(buf, 0, n);
			}

			in.close();
			in = null;

			out.flush();
			out.close();

			return true;
		} catch (Exception e) {
			logger.fatal("Exception copyFile:" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception other) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception other) {
				}
			}
		}
		return false;
	}

	public static boolean writeFile(String toPath, byte[] data) {
		if (toPath == null || data == null) {
			logger.fatal("Invalid param. filePath: " + toPath + ", content: " + data);
			return false;
		}
		FileOutputStream out = null;
		boolean result = false;
		try {
			// As in copyFile, the text up to the last '/' is the parent, and a path with no '/'
			// ends in false.
			String path = toPath.substring(0, toPath.lastIndexOf("/"));

			File file = new File(path);
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}

			file = new File(toPath);
			if (file.exists()) {
				if (file.isDirectory()) {
					AppUtils.deleteDirectory(toPath);
				} else {
					file.delete();
				}
			}

			file = new File(path + File.separator);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					logger.fatal("Can't make dirs, path=" + path);
				}
			}
			out = new FileOutputStream(toPath);

			out.write(data);
			out.flush();
			out.close();
			file.setLastModified(System.currentTimeMillis());
			result = true;

		} catch (Exception e) {
			logger.fatal("Exception " + e.getMessage());
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception other) {
				}
			}
		}
		return result;
	}

	public static byte[] readUriBytes(Context ctx, Uri uri) {
		if (ctx == null || uri == null) {
			logger.fatal("Invalid param. ctx: " + ctx + ", uri: " + uri);
			return null;
		}

		// Only content URIs of the book authority and file URIs are read straight from disk; every
		// other URI, including content URIs of other authorities, goes through openInputStream.
		String scheme = uri.getScheme().toLowerCase();

		// 1. try to read the local file directly
		if (scheme.equals("content")) {
			if ("com.umeread.book".equals(uri.getAuthority())) {
				// specific content for app
				return readFileBytes(getCachePath(ctx, getNameFromUri(uri)));
			}
		} else if (scheme.equals("file")) {
			return readFileBytes(uri.getPath());
		}

		// 2. open as normal stream
		InputStream in = null;
		try {
			in = ctx.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			byte[] bytes = AppUtils.readStream(in);
			in.close();
			return bytes;
		} catch (FileNotFoundException e) {
			// A missing source is an expected case, logged quietly, and gives null.
			logger.verbose("File not found");
		} catch (Exception e) {
			logger.fatal("Exception " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception other) {
				}
			}
		}
		return null;
	}

	private static byte[] readFileBytes(String filePath) {
		if (filePath == null) {
			logger.fatal("Invalid param. filePath: " + filePath);
			return null;
		}
		FileInputStream in = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}

			// The buffer is sized to the file length, so an empty file returns a zero-length array
			// without reading.
			byte[] bytes = new byte[(int) file.length()];

			in = new FileInputStream(file);
			int off = 0;
			// A single read may return fewer bytes than requested, so it loops until the buffer is
			// full; end of stream before that returns null.
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					in.close();
					return null;
				}
				off += n;
			}
			in.close();
			return bytes;
		} catch (FileNotFoundException e) {
			logger.verbose("File not found");
		} catch (Exception e) {
			logger.fatal("Exception " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception other) {
				}
			}
		}
		return null;
	}

	public static void deleteUri(Context ctx, Uri uri) {
		if (ctx == null || uri == null) {
			logger.fatal("Invalid param. ctx: " + ctx + ", uri: " + uri);
			return;
		}

		// filter the internal resource first
		String filePath = "";
		// An empty filePath means no local file is known for this URI.
		String scheme = uri.getScheme().toLowerCase();
		if (scheme.equals("content")) {
			if ("com.umeread.book".equals(uri.getAuthority())) {
				// specific content for app
				filePath = getCachePath(ctx, getNameFromUri(uri));
			}
		} else if (scheme.equals("file")) {
			filePath = uri.getPath();
		}

		// delete
		try {
			// A book-authority URI whose cache path is null also falls through to the
			// ContentResolver delete.
			if (filePath != null && filePath.length() > 0) {
				File cacheFile = new File(filePath);
				// A missing local file is not an error.
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} else {
				ctx.getContentResolver().delete(uri, null, null);
			}
		} catch (Exception e) {
			logger.fatal("Exception" + e.getMessage());
		}
	}
}
