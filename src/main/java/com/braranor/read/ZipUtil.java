/*
 * Reads every zip entry fully into memory and stores each one in a BlockCache whose path comes
 * from the target directory's last path segment; nothing is written under that directory. Entries
 * that throw while being read are logged and left out. Soft references are cleared through
 * VMRuntime before and after the run.
 */
package com.braranor.read;

import android.net.Uri;

import dalvik.system.VMRuntime;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @brief Util
 */
public final class ZipUtil {

	private static final Logger2 LOG = LoggerFactory2.getLogger();

	static {
		Uri.parse("content://settings/data_connection");
		String[] names = {"", "generic"};
	}

	/**
	 * parse the int, return 0 if parse fail
	 * 
	 * @param value
	 * @param defaultValue
	 *            : unused
	 * @return
	 */
	public static int parseIntSafe(String value, int defaultValue) {
		// Returns 0, not defaultValue, for null, empty or unparsable input: "12a" gives 0 and "42"
		// gives 42.
		int result = 0;

		if (value == null || value.length() <= 0) return result;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			// parse error
		}

		return result;
	}

	public static void unzip(String zipFile, String targetDir)
			throws IOException {
		int BUFFER = 8192;
		BlockCache fileCache;

		VMRuntime.getRuntime().gcSoftReferences();

		File folder = new File(targetDir);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		ZipFile file = new ZipFile(zipFile);
		Enumeration entries = file.entries();
		ZipEntry entry;
		fileCache = new BlockCache();
		// The cache path is built from the text after the last '/' in targetDir, so
		// "/sdcard/books/123" gives "123"; with no slash the whole string is used.
		fileCache.open(UrlBuilder.getAllChapterIndexPath(targetDir.substring(targetDir.lastIndexOf("/") + 1)), true,
				0L);
		while (entries.hasMoreElements()) {
			entry = (ZipEntry) entries.nextElement();
			// Appears only in log messages, because the entry's bytes go to the cache, not to this
			// path.
			String destPath = targetDir + "/" + entry.getName();
			byte[] content;
			try {
				BufferedInputStream bis = new BufferedInputStream(
						file.getInputStream(entry), BUFFER);

				long expectedSize = entry.getSize();
				// The initial capacity is the entry size when it is known and below 8192,
				// otherwise 8192. getSize returns -1 when the size is unknown, so a 300-byte entry
				// starts at 300, while an unknown or 20000-byte entry starts at 8192 and grows.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(
						expectedSize > 0 && expectedSize < BUFFER ? (int) expectedSize
								: BUFFER);
				byte[] buffer = new byte[BUFFER];
				int bytesRead;
				while ((bytesRead = bis.read(buffer, 0, buffer.length)) >= 0) {
					baos.write(buffer, 0, bytesRead);
				}
				content = baos.toByteArray();
				// A short read is logged, but the partial content is still stored.
				if (expectedSize >= 0 && content.length < expectedSize) LOG
						.error("Could not completely read file: " + destPath);

				bis.close();

			} catch (Exception e) {
				LOG.notice("Exception to getFileAllContent,file:" + destPath);
				e.printStackTrace();
				// Skips put3, so an entry that failed to read never reaches the cache.
				continue;
			}

			fileCache.put3(entry.getName(), content, 0);
		}
		file.close();

		VMRuntime.getRuntime().gcSoftReferences();
	}

}
