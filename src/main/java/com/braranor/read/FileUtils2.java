/*
 * Copies a stream into a file and reads a whole file into a byte array. Failure is reported
 * through a false or null result instead of a thrown exception.
 */
package com.braranor.read;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils2 {

    private static final Logger log = LoggerFactory.getLogger();

    /** Returns true only when the whole stream is written to the file. */
    public static boolean copyStreamToFile(InputStream inputStream, File out) {
        OutputStream outputStream = null;

        try {
            // A null stream returns false before any file is opened. On success both streams are
            // closed here, so the caller's stream is consumed and closed.
            if (inputStream != null) {
                // write the inputStream to a FileOutputStream
                outputStream = new FileOutputStream(out);

                int read = 0;
                byte[] bytes = new byte[4096];

                // read returns -1 only at end of stream, and each write uses exactly the count
                // just read, at most 4096 bytes.
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }

                inputStream.close();
                outputStream.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Read file content to byte array. */
    public static byte[] readFileBytes(File filePath) {
        if (!filePath.exists()) {
            return null;
        }

        try {
            FileInputStream fis = new FileInputStream(filePath);
            // The buffer is sized from the file length at this moment. An empty file gives a
            // zero-length array, which is returned as is.
            byte[] buf = new byte[(int) filePath.length()];
            int fileOffset = 0;
            for (;;) {
                if (fileOffset >= buf.length) {
                    break;
                }

                // A read can return fewer bytes than requested, so the offset advances by each
                // count until the buffer is full or -1 signals end of file. If the file shrank,
                // the unread tail stays zero.
                int len = fis.read(buf, fileOffset, buf.length - fileOffset);
                if (len < 0) {
                    break;
                }
                fileOffset += len;
            }

            if (fileOffset < buf.length) {
                log.error("Could not completely read file " + filePath.getName());
            }

            fis.close();
            return buf;
        } catch (Exception e) {
            log.warnIfEnabled("Exception to getFileAllContent,file:" + filePath.getPath());
            e.printStackTrace();
        }

        return null;
    }

}
