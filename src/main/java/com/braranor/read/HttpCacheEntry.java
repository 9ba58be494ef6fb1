/*
 * Holds the metadata of one cached HTTP response and persists it to a binary file at filePath.
 * Callers fill it from a response through setStatusLine or parseStatusLine and through addHeader
 * or addHeaders; addHeader keeps the ETag, Last-Modified, Content-Length and Content-Type fields
 * in step with the header list. save writes the fields in a fixed order with DataOutputStream, and
 * load reads the same order back with DataInputStream, so the two must change together. isExpired
 * compares the stored server time with the current time in seconds.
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.StatusLine;

/**
 * Http缓存记录。
 * 
 */
public final class HttpCacheEntry {

    /** Logger */
    private static final Logger2 log = LoggerFactory2.getLogger();

    /** 文件绝对路径 */
    private String filePath;

    /** 服务器时间 */
    private long serverTime = 0;

    /** 本地创建时间 */
    private long createdTime = 0;

    /** HTTP状态码 */
    private int statusCode = 0;

    /** ETag */
    private String etag = "";

    /** Last modified */
    private String lastModified = "";

    /** HTTP Content长度 */
    private int contentLength = 0;

    /** HTTP Content类型 */
    private String contentType = "";

    /** HTTP状态行 */
    private String statusLine = "";

    /** 所有HTTP头列表 */
    private List headers = new ArrayList();

    /**
     * 构造函数。
     * 
     * @param filePath 文件绝对路径
     */
    public HttpCacheEntry(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 取得文件绝对路径。
     * 
     * @return 文件绝对路径
     */
    public final String getFilePath() {
        return this.filePath;
    }

    /**
     * 解析并保存HTTP状态行。
     * 
     * @param statusLine HTTP状态行
     */
    public final void parseStatusLine(String statusLine) {
        if (statusLine == null) {
            log.fatal("Invalid param. statusLine=" + statusLine);
        } else {
            // 解析状态码
            this.statusLine = statusLine;
            // For "HTTP/1.1 404 Not Found", the first space is at index 8 and the code starts at
            // 9. The next space is at 12, so "404" is parsed. With no second space, as in
            // "HTTP/1.1 404", the rest of the string is used.
            int index = this.statusLine.indexOf(" ");
            if (index < 0) {
                log.fatal("Invalid status line: " + this.statusLine);
            } else {
                index += 1;
                int index2 = this.statusLine.indexOf(" ", index);
                String status = index2 < 0 ? this.statusLine.substring(index) : this.statusLine
                        .substring(index, index2);
                // A code that is not numeric falls back to 200. The raw line is already stored
                // even when parsing fails.
                this.statusCode = StringUtil.parseIntOrDefault(status, 200);
            }
        }
    }

    /**
     * 添加HTTP头。
     * 
     * @param name 头名称
     * @param value 头值
     */
    public final void addHeader(String name, String value) {
        if (name == null || value == null) {
            log.fatal("Invalid header value: " + name + "=" + value);
        } else {
            // The pair is appended even if a header of the same name exists; only removeHeader
            // drops earlier copies.
            this.headers.add(new KeyValuePair(name, value));

            // Names match case-insensitively. A Content-Length that does not parse becomes 0.
            if ("Etag".equalsIgnoreCase(name)) {
                this.etag = value;
            } else if ("Last-Modified".equalsIgnoreCase(name)) {
                this.lastModified = value;
            } else if ("Content-Length".equalsIgnoreCase(name)) {
                this.contentLength = StringUtil.parseIntOrDefault(value, 0);
            } else if ("Content-Type".equalsIgnoreCase(name)) {
                this.contentType = value;
            }
        }
    }

    /**
     * 设置HTTP状态行。
     * 
     * @param statusLine HTTP状态行对象
     */
    public final void setStatusLine(StatusLine statusLine) {
        if (statusLine == null) {
            log.fatal("Invalid param. statusLine=" + statusLine);
        } else {
            this.statusCode = statusLine.getStatusCode();
            this.statusLine = statusLine.toString();
        }
    }

    /**
     * 添加HTTP头。
     * 
     * @param headers 头列表
     */
    public final void addHeaders(Header[] headers) {
        if (headers == null) {
            log.fatal("Invalid param. headers: " + headers);
            return;
        }

        // Only Expires, Cache-Control, Etag and Last-Modified are taken from the array. Each one
        // first removes every existing header of that name, so the entry keeps the newest value.
        // All other headers, including Content-Type and Content-Length, are skipped here.
        for (Header h : headers) {
            if (h != null) {

                String name = h.getName();
                boolean isReserve = false;

                if ("Expires".equalsIgnoreCase(name) ||
                        "Cache-Control".equalsIgnoreCase(name) ||
                        "Etag".equalsIgnoreCase(name) ||
                        "Last-Modified".equalsIgnoreCase(name)) {
                    isReserve = true;
                }

                if (isReserve) {
                    removeHeader(name);
                    addHeader(name, h.getValue());
                }
            }
        }
    }

    /**
     * 根据头名称删除已经存在的HTTP头。
     * 
     * @param name 头名称
     */
    public final void removeHeader(String name) {
        if (name == null) {
            log.fatal("name is null");
        } else {
            KeyValuePair kv;
            // The loop walks backwards so that removing index i does not shift the entries still
            // to be visited.
            for (int i = this.headers.size() - 1; i >= 0; i--) {
                kv = (KeyValuePair) this.headers.get(i);
                if (name.equalsIgnoreCase(kv.getKey())) {
                    this.headers.remove(i);
                }
            }
        }
    }

    /**
     * 判断缓存是否过期。
     * 
     * @return 是否过期
     */
    public final boolean isExpired() {
        // now is in seconds, so serverTime is compared as seconds. createdTime is stored in
        // milliseconds, because save writes currentTimeMillis, and is divided by 1000 below.
        long now = System.currentTimeMillis() / 1000L;
        long expiresAt = this.serverTime;

        // 开始校验过期，加入服务对时
        if (this.serverTime > this.createdTime && this.createdTime > 0) {
            long createdTime = this.createdTime / 1000L;
            long currentDuration = this.serverTime - createdTime;
            // Since the duration is scaled by 0.00, expiresAt ends up equal to serverTime in both
            // branches. For example, serverTime 1000 and now 1001 means the entry is expired.
            expiresAt = (long) (this.serverTime - currentDuration * 0.00f);
        }

        return (expiresAt < now);
    }

    /**
     * 返回ETag。
     * 
     * @return ETag头的值
     */
    public final String getEtag() {
        return this.etag;
    }

    /**
     * 返回最后修改及返回。
     * 
     * @return Last-Modified头的值
     */
    public final String getLastModified() {
        return this.lastModified;
    }

    /**
     * 返回HTTP Content长度。
     * 
     * @return HTTP Content长度
     */
    public final int getContentLength() {
        return this.contentLength;
    }

    /**
     * 加载缓存记录。
     * 
     * @return 是否加载成功
     */
    public final boolean load() {
        FileInputStream fis = null;
        try {
            File file = new File(this.filePath);
            // A file under 3 bytes is treated as absent, and false is returned without touching
            // any fields.
            if (!file.exists() || file.length() < 3) {
                return false;
            }

            fis = new FileInputStream(file);

            // The whole file is read into memory first and parsed from a byte array. The stream is
            // closed early here and closed again in finally, where the second close is ignored.
            byte[] buffer = AppUtils.readStream(fis);
            fis.close();

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));

            // 解析缓存头
            this.serverTime = dis.readLong();
            this.createdTime = dis.readLong();
            // The cacheable flag is read only to advance the stream; it is not stored.
            boolean isCacheable = dis.readBoolean();

            // 加载响应
            this.statusCode = dis.readInt();
            this.contentLength = dis.readInt();
            this.contentType = dis.readUTF();
            this.etag = dis.readUTF();
            this.lastModified = dis.readUTF();
            this.statusLine = dis.readUTF();

            // 加载头列表
            int headerCount = dis.readInt();
            // The list is cleared before the stored headers are read, so load replaces the headers
            // instead of appending to them.
            this.headers.clear();
            while (headerCount > 0) {
                String name = dis.readUTF();
                String value = dis.readUTF();
                this.headers.add(new KeyValuePair(name, value));
                headerCount--;
            }

            dis.close();

            return true;

        } catch (Exception e) {
            // 加载失败，返回false
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // ignore it
                }
            }
        }

        // This is reached when parsing throws, for example on a truncated file that raises
        // EOFException. Fields assigned before the failure keep their new values.
        return false;
    }

    /**
     * Save http cache entry to file.
     * 
     * @return boolean indicating whether the saving is succeeded or not.
     */
    public final boolean save() {
        FileOutputStream fos = null;
        try {
            // The directory is everything before the last '/'. A path without '/' makes
            // lastIndexOf return -1, so substring throws; that exception is caught below and save
            // returns false.
            String dir = this.filePath.substring(0, this.filePath.lastIndexOf("/"));
            log.trace("save cache file:" + this.filePath + " in path:" + dir);
            File file = new File(dir);
            // A plain file where the directory should be is deleted so that mkdirs can create the
            // directory.
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            file = new File(dir + File.separator);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    // A mkdirs failure is only logged; the FileOutputStream below then fails and
                    // the catch returns false.
                    log.fatal("Can't make dirs, path=" + dir);
                }
            }
            // Append is false, so an existing cache file is truncated and fully rewritten.
            fos = new FileOutputStream(this.filePath, false);

            // 将缓存记录写入本地存储
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // 写入缓存头数据
            dos.writeLong(this.serverTime);
            // Each save resets the created time to the current time; load reads it back into
            // createdTime.
            dos.writeLong(System.currentTimeMillis()); // 本地缓存更新时间
            boolean hasValidator =
                    (this.lastModified != null && this.lastModified.length() > 0) ||
                            (this.etag != null && this.etag.length() > 0);
            // The flag is true when either Last-Modified or ETag is non-empty.
            dos.writeBoolean(hasValidator);

            // 写入响应信息
            dos.writeInt(this.statusCode);
            dos.writeInt(this.contentLength);
            // writeUTF throws on null; these fields start as "" and addHeader rejects null values,
            // so only load or setStatusLine fill them.
            dos.writeUTF(this.contentType);
            dos.writeUTF(this.etag);
            dos.writeUTF(this.lastModified);
            dos.writeUTF(this.statusLine);

            dos.writeInt(this.headers.size());
            KeyValuePair kv;
            for (int i = 0; i < this.headers.size(); i++) {
                kv = (KeyValuePair) this.headers.get(i);
                dos.writeUTF(kv.getKey());
                dos.writeUTF(kv.getValue());
            }
            dos.flush();
            dos.close();

            // 写入到文件
            byte[] bytes = baos.toByteArray();
            fos.write(bytes);
            fos.flush();
            fos.close();

            // Here file refers to the directory object from the earlier mkdirs step, so the
            // modification time set is the directory's.
            file.setLastModified(System.currentTimeMillis()); // 更新文件时间
            return true;

        } catch (Exception e) {
            // Any I/O failure is logged and save returns false, leaving the file possibly
            // truncated.
            log.fatal(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // ignore it
                }
            }
        }

        return false;
    }

}
