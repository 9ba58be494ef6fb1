/*
 * Copies a stream into a file in 4 KB chunks and reads a whole file into a byte array. Both
 * methods print or log I/O failures instead of throwing them.
 */
package com.braranor.read;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @brief file operate
 */
public final class FileUtil {
	private static final Logger2 LOG = LoggerFactory2.getLogger();
	
	/**
	 * Convert stream to file
	 * @param input
	 * @param targetFile
	 */
	public static void writeStreamToFile(InputStream input, File targetFile) {
		try {
			if (input != null) {
				// FileOutputStream creates or truncates targetFile; a null input skips this block
				// and leaves the file untouched.
				FileOutputStream fos = new FileOutputStream(targetFile);
				byte[] buffer = new byte[4096];

				int n = -1;
				while ((n = input.read(buffer)) != -1) {
					// Write file data of len length
					fos.write(buffer, 0, n);
				}
				input.close();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	  * Get local file byte[]
	  * @param file
	  * @return As file byte[]
	  */
	public static byte[] readFileBytes(File file) {
		byte[] result = null;

		if (!file.exists()) return result;

		try {
			FileInputStream fis = new FileInputStream(file);
			// The array is sized from the file's length at this moment, and the loop copes with
			// reads that return fewer bytes than asked. If EOF comes early, say after 6 of 10
			// bytes, the error is logged and the 10-byte array is still returned with 4 trailing
			// zero bytes.
			result = new byte[(int) file.length()];

			int offset = 0;
			while (offset < result.length) {
				int bytesRead = fis.read(result, offset, result.length - offset);
				if (bytesRead < 0) break;

				offset += bytesRead;
			}
			if (offset < result.length) LOG.error("Could not completely read file " + file.getName());

			fis.close();

		} catch (Exception e) {
			LOG.notice("Exception to getFileAllContent,file:" + file.getPath());
			e.printStackTrace();

			// Any exception gives null, the same result as a file that does not exist.
			result = null;
		}
		
		return result;
	}
}
