/*
 * Hashes a string to a lowercase hex MD5 digest and compresses or expands byte arrays in zlib
 * format. Each method swallows its exceptions and signals failure by its return value: md5 returns
 * the input, the others return null.
 */
package com.tencent.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * MD5, deflate and inflate utilities
 * 
 */
public final class CodecUtil {

    public CodecUtil() {
    }

    /**
     * compute md5
     * 
     * @param source
     *            source String
     * @return String md5 code, or the source itself if it cannot be computed
     */
    public static String md5(String source) {
        // Any failure, including a null source, returns the input unchanged.
        String ret = source;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            digest.update(source.getBytes());

            byte[] md5Bytes = digest.digest();
            StringBuilder md5Code = new StringBuilder();
            for (byte b : md5Bytes) {
                // OR-ing 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping a leading zero: byte 0x0A gives 0x10A, "10a", then "0a".
                md5Code.append(Integer.toHexString((b & 0xff) | 0x100).substring(1)).append("");
            }
            ret = md5Code.toString();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * compress the source byte[]
     * 
     * @param source
     * @return byte[] compressed data
     */
    public static byte[] deflate(byte[] source) {
        byte[] ret = null;

        if (null == source) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(bos);
        try {
            dos.write(source, 0, source.length);

            // finish writes the remaining compressed data and trailer before the buffer is read.
            dos.finish();
            dos.flush();
            dos.close();

            ret = bos.toByteArray();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * decompress the source byte[]
     * 
     * @param source
     * @return byte[] decompressed data
     */
    public static byte[] inflate(byte[] source) {

        if (null == source) {
            return null;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(source);
        InflaterInputStream iis = new InflaterInputStream(bis);

        byte zero[] = new byte[0];
        byte[] ret = zero;

        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // Copies into a new array per read: 2500 bytes read in full 1024-byte chunks give
            // lengths 1024, 2048, then 2500, and -1 ends the loop.
            do {
                len = iis.read(buffer);
                if (len > 0) {
                    int other = ret.length + len;
                    // resize and fill
                    byte[] tt = new byte[other];
                    System.arraycopy(ret, 0, tt, 0, ret.length);
                    System.arraycopy(buffer, 0, tt, ret.length, len);
                    ret = tt;
                }
            } while (len > 0);
        } catch (Exception e) {
            try {
                iis.close();
            } catch (IOException closeException) {
            }
            // Corrupt or truncated input, including an empty array, throws from read and yields
            // null.
            return null;
        }

        // close stream
        try {
            bis.close();
            iis.close();
        } catch (IOException exception) {
            // A close failure also discards the inflated data.
            ret = null;
        }

        return ret;
    }
}
