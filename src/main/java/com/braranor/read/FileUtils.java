/*
 * Maps remote URLs and app content URIs to files under the configured cache directory, and reads,
 * writes, copies and deletes those files. getCachePath and getHdrPath pass the URL and the server
 * host from ConfigLoader through CookieUtils.toAbsoluteUrl. They then call buildCachePath, which
 * turns the host, directory, file name and query into a nested path and escapes dot segments.
 * buildFileUri and getLastSegment form a pair: the first packs a path into one encoded segment
 * under AppUris.appUri, and the second unpacks it. This lets readUriBytes and deleteUri turn such
 * URIs back into cache paths. Caught exceptions are logged and turned into null or false results.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.braranor.fun.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/// 文件操作相关类
public final class FileUtils {

	private static final Logger log = LoggerFactory.getLogger();
	
	/// 构造应用中的文件URI: appUri/file/encode(path)
	public static Uri buildFileUri(String filePath) {
		// Uri.withAppendedPath takes the segment as already encoded, so encoding the whole path
		// first turns its slashes into %2F and keeps it one segment; getLastSegment relies on
		// this.
		Uri iuri = Uri.withAppendedPath(AppUris.appUri, "file");
		iuri = Uri.withAppendedPath(iuri, CookieUtils.urlEncode(filePath));
		return iuri;
	}
	
	/// 获取URI的最后一段路径并解码
	private static String getLastSegment(Uri uri) {
		String fileName = null;
		List<String> segs = uri.getPathSegments();
		// Fewer than two segments means the URI is not of the appUri/file/<encoded path> form, and
		// null is returned. The encoded path is used so the packed %2F survives until the single
		// decode below.
		if((null != segs) && (segs.size() >= 2)) {
			String encodedPath = uri.getEncodedPath();
			fileName = encodedPath.substring(encodedPath.lastIndexOf('/') + 1);
			fileName = CookieUtils.urlDecode(fileName);
		}
		
		return fileName;
	}
	
	/// 缓存路径：host + path(目录)+path(文件名)+?+query
	private static String buildCachePath(String address, String cachePath) {
		URL downloadUrl = null;
		try {
			downloadUrl = new URL(address);
		}catch(Exception e) {
			String errmsg = "Invalid url: " + downloadUrl + "," + e.getMessage();
			log.errorIfEnabled(errmsg);
			return null;
		}
		
		StringBuilder localUrl = new StringBuilder();
		localUrl.append(cachePath);
		if(!cachePath.endsWith("/")) {
			localUrl.append("/");
		}
		
		String tmp = null;
		String localName = "/";
		String localPath = null;
		String localQuery = null;
		
		tmp = downloadUrl.getHost();
		if(null != tmp) {
			tmp = CookieUtils.urlEncode(tmp);
			localUrl.append(escapeDotSegments(tmp));
		}
		
		
		localPath = downloadUrl.getPath();
		if(null == localPath || localPath.length()<=0) {
			localPath = "/";
		}
		if(!localPath.startsWith("/")) {
			localUrl.append("/");
		}
		
		// A path ending in / has no file name, so localName stays / and is then encoded like any
		// other name.
		if(!localPath.endsWith("/")) {
			int startName = localPath.lastIndexOf("/");
			if(startName < 0) {
				localName = localPath;
			}else {
				localName = localPath.substring(startName+1);
				localPath = localPath.substring(0,startName+1);
			}
		}
		
		// Encoding and then restoring %2F in either case keeps the directory separators while
		// other characters get escaped.
		localPath = CookieUtils.urlEncode(localPath);
		localPath = CookieUtils.replaceAll(localPath, "%2F", "/");
		localPath = CookieUtils.replaceAll(localPath, "%2f", "/");
		localPath = escapeDotSegments(localPath);
		localUrl.append(localPath);
		if(!localPath.endsWith("/")) {
			localUrl.append("/");
		}
		
		localName = CookieUtils.urlEncode(localName);
		localName = escapeDotSegments(localName);
		localUrl.append(localName);
		
		localQuery = downloadUrl.getQuery();
		if(null != localQuery && localQuery.length() > 0) {
			localUrl.append("%3F");
			int len = 0;
			// The whole path is capped at 255 characters with 4 more held back. An encoded query
			// that would pass the cap is replaced by the lowercase hex of its hashCode, at most 8
			// characters. Example: with 100 characters already built, the query may take up to
			// 151.
			int maxlen = 255;
			len = localUrl.length();
			
			tmp = CookieUtils.urlEncode(localQuery);
			if(tmp.length() > maxlen - len - 4) {
				String hashed = Integer.toHexString(tmp.hashCode()).toLowerCase();
				
				if(App.debugMode) {
					log.warnIfEnabled("Path length exceed: " + maxlen + ", query part changed to: " + hashed
		                + " from: " + tmp);
				}
				tmp = hashed;
			}
			localUrl.append(tmp);
		}
		
		return localUrl.toString();
	}
	
	/// 将路径中的"."和".."段编码，使其作为普通名称保存在缓存目录中
	private static String escapeDotSegments(String path) {
		// A limit of -1 keeps empty parts, so leading and trailing slashes survive: a/../ becomes
		// a/%2E%2E/, and no segment names the current or parent directory.
		String[] parts = path.split("/", -1);
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < parts.length; i++) {
			if(i > 0) {
				sb.append('/');
			}
			if(".".equals(parts[i]) || "..".equals(parts[i])) {
				sb.append(parts[i].replace(".", "%2E"));
			}else {
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}
	
	/// 获取URI在本地存储对应的文件路径
	public static String getCachePath(Context ctx, String url) {
		ConfigLoader cfg = ConfigLoader.getInstance(ctx);
        String downloadUrl = CookieUtils.toAbsoluteUrl(url, cfg.serverHost);
        
	    return buildCachePath(downloadUrl, cfg.cachePath);
	}
	
	/// 获取URL的本地缓存文件的头部地址
	public static String getHdrPath(Context ctx, String url) {
		ConfigLoader cfg = ConfigLoader.getInstance(ctx);
		String downloadUrl = CookieUtils.toAbsoluteUrl(url, cfg.serverHost);
		String hdrPath = buildCachePath(downloadUrl, cfg.cachePath);
		if(null == hdrPath) {
			return null;
		}
		// The header file sits beside the cached body with .hdr appended, so both come from the
		// same URL mapping.
		hdrPath = hdrPath + ".hdr";
		return hdrPath;
	}
	
	/// 打开URL对应的缓存头文件
	public static CacheEntry openCachedFile(Context ctx, String downloadUrl) {
		try{
			if( null == ctx || null == downloadUrl || downloadUrl.length() <= 0) {
				String errmsg = "Invalid param. ctx:" + ctx + ", url:" + downloadUrl;
				log.errorIfEnabled(errmsg);
				return null;
			}
			
			String hdrPath = getHdrPath(ctx, downloadUrl);
			
			if( null == hdrPath || hdrPath.length() <= 0) {
				return null;
			}
			
			// A CacheEntry is returned only when loadFromFile reports success; otherwise the
			// result is null.
			CacheEntry ce = new CacheEntry(hdrPath);
			boolean bOpened = ce.loadFromFile();
			if(!bOpened) {
				ce = null;
			}
			return ce;
		}catch(Exception e) {
			log.errorIfEnabled(e.getMessage());
			return null;
		}
	}
	
	/// 读取URI地址指向的文件的数据
	public static byte[] readUriBytes(Context ctx, Uri uriAddress) {
		if( null == ctx || null == uriAddress ) {
			String errmsg  = "Invalid param. ctx: " + ctx + ", uri: " + uriAddress;
			log.errorIfEnabled(errmsg);
			return null;
		}
		
		byte[] outbyte = null;
		// content URIs with the app authority map to cache files, and file URIs are read directly.
		// Every other URI, including content URIs of other authorities, falls through to the
		// ContentResolver below.
		String schema = uriAddress.getScheme().toLowerCase();
		if (schema.equals(ContentResolver.SCHEME_CONTENT)) {
			if("com.umeread.fun".equals(uriAddress.getAuthority())){
				String filePath = getCachePath(ctx, getLastSegment(uriAddress));
				outbyte = readFileBytes(filePath);
				return outbyte;
			}
		} else if (schema.equals(ContentResolver.SCHEME_FILE)) {
			String filePath = uriAddress.getPath();
			outbyte = readFileBytes(filePath);
			return outbyte;
		}
		
		InputStream input = null;
		try {
			ContentResolver cr = ctx.getContentResolver();
			input = cr.openInputStream(uriAddress);
			if(null == input) {
				return null;
			}
			
			outbyte = DeviceUtil.readStream(input);
			input.close();
			return outbyte;
		}
		catch(FileNotFoundException e) {
			// A missing target is logged only at verbose level and returns null like the other
			// failures.
			log.verbose("File not found");
		}catch (Exception e) {
			log.errorIfEnabled("Exception " + e.getMessage());
		}finally {
			if ( null != input ) {
				try {
					input.close();
				}catch(Exception e){				
				}
			}
		}
		
		return null;
	}
	
	/// 把数据保存到指定的URI指向的地址
	public static boolean writeToUri(ContentResolver cr, Uri saveUri, byte[] buf) {
		if( null == cr || null == saveUri || null == buf) {
			String errmsg = "Invalid param. cr: " + cr + ", uri: " + saveUri + ", data:" + buf;
			log.errorIfEnabled(errmsg);
			return false;
		}
		
		OutputStream output = null;
		
		try {
			// Mode w opens the target for writing through the resolver, and closing the stream
			// also closes the descriptor.
			output = new ParcelFileDescriptor.AutoCloseOutputStream(cr.openFileDescriptor(saveUri, "w"));
			output.write(buf);
			output.flush();
			output.close();
			
			// Observers of saveUri are notified only after the data has been flushed and closed.
			cr.notifyChange(saveUri, null);
			
			return true;
		}catch(Exception e) {
			String errmsg = "Exception " + e.getMessage();
			log.errorIfEnabled(errmsg);
		}finally {
			if( null != output ) {
				try {
					output.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return false;
	}
	
	/// 向指定的文件路径写入指定的buf数据
	public static boolean writeFile(String filePath,byte[] buf) {
		if(null == filePath || null == buf) {
			String errmsg = "Invalid param. filePath: " + filePath + ", content: " + buf;
			log.errorIfEnabled(errmsg);
			return false;
		}
		
		FileOutputStream output = null;
		try {
			// filePath must contain a /: without it sepIndex is -1, substring throws, and the
			// catch returns false.
			int sepIndex = filePath.lastIndexOf("/");
			String dirPath = filePath.substring(0, sepIndex);
			
			File file = new File(dirPath);
			if( file.exists() && !file.isDirectory() ) {
				file.delete();// 目录路径上存在同名文件时先删除，否则无法创建目录
			} 
			// 目标路径已存在（文件或目录）时先删除
			file = new File(filePath);
			// A directory at the target path is removed recursively so the file can take its
			// place.
			if( file.exists() ) {
				if( file.isDirectory() ) {
					DeviceUtil.deleteDir(filePath);
				}else {
					file.delete();
				}
			}
			// 不存在创建目录
			file = new File( dirPath + File.separator);
			
			if(!file.exists()) {
				// A failed mkdirs is only logged; writing still proceeds, and any resulting
				// exception returns false.
				if(!file.mkdirs()) {//创建目录若失败
					log.errorIfEnabled("Can't make dirs, path=" + dirPath);
				}
			}
			output = new FileOutputStream(filePath);
			output.write(buf);
			output.flush();
			output.close();
			
			file.setLastModified(System.currentTimeMillis());
			
			return true;
		}catch(Exception e) {
			log.errorIfEnabled("Exception " + e.getMessage());
		}finally {
			if( null != output ) {
				try {
					output.close();
				}catch(Exception e) {
					
				}
			}
		}
		
		return false;
	}
	
	/// 读取指定路径文件的数据
	private static byte[] readFileBytes(String filePath) {
		if(null == filePath) {
			log.errorIfEnabled("Invalid param. filePath: " + filePath);
			return null;
		}
		
		byte[] byteData = null;
		FileInputStream fis = null;
		try {
			File file = new File(filePath);
			if( !file.exists() ) {
				return null;
			}
			
			// The buffer is sized from the file length up front. read may return fewer bytes, so
			// the loop runs until the buffer is full, and end of stream before that returns null.
			byteData = new byte[(int) file.length()];
			fis = new FileInputStream(file);
			int off = 0;
			while(off < byteData.length) {
				int n = fis.read(byteData, off, byteData.length - off);
				if(n < 0) {
					return null;
				}
				off += n;
			}
			fis.close();	
			return byteData;
		}
		catch(FileNotFoundException e) {
			log.verbose("File not found");
		}catch (Exception e) {
			log.errorIfEnabled("Exception " + e.getMessage());
		}finally {
			if( null != fis ) {
				try {
					fis.close();
				}catch(Exception e){				
				}
			}
		}
		
		return null;
	}
	
	/// 删除指定的URI指向的文件
	public static void deleteUri(Context ctx, Uri delUri) {
		if( null == ctx || null == delUri ) {
			String errmsg = "Invalid param. ctx: " + ctx + ", uri: " + delUri;
			log.errorIfEnabled(errmsg);
			return ;
		}
		
		// filePath stays empty for URIs that are not local, which sends them to
		// ContentResolver.delete below.
		String filePath = "";
		String schema = delUri.getScheme().toLowerCase();
		if (schema.equals(ContentResolver.SCHEME_CONTENT)) {
			if("com.umeread.fun".equals(delUri.getAuthority())){
				filePath = getCachePath(ctx, getLastSegment(delUri));	
			}
		}else if(schema.equals(ContentResolver.SCHEME_FILE)) {
			filePath = delUri.getPath();
		}
		
		try {
			if(null != filePath && filePath.length() > 0) {
				File file = new File(filePath);
				if(file.exists()) {
					file.delete();
				}
				
				if(App.debugMode) {
					log.debug("delete: " + filePath);				
				}
				
			}else {
				ContentResolver contentResolver = ctx.getContentResolver();
				contentResolver.delete(delUri, null, null);
				
				if(App.debugMode) {
					log.debug("delete: " + delUri.toString());
				}
			}
		}catch(Exception e) {
			log.errorIfEnabled("Exception" + e.getMessage());
		}
		
	}
	
	/// 根据源文件src复制到目标文件des
	public static boolean copyFile(ContentResolver cr, String srcPath, String toUri) {
		if( null == cr || null == srcPath || srcPath.length() <= 0 || null == toUri || toUri.length() <= 0) {
			String errmsg = "copyFile Invalid param. cr=" + cr + ", fromPath=" + srcPath + ", destUri=" + toUri;
			log.errorIfEnabled(errmsg);
			return false;
		}
		
		InputStream input = null;
		OutputStream output = null;
		
		try {
			File file = new File(srcPath);
			if(!file.exists()) {
				String errmsg = "Not exist file: " + srcPath + "->" + toUri;
				log.errorIfEnabled(errmsg);
				return false;
			}
			
			String filePath = null;
			Uri destUri = null;
			
			String destFile = toUri.toLowerCase();
			if(destFile.startsWith("content://")){
				destUri = Uri.parse(toUri);
			}else if(destFile.startsWith("file://")) {
				destUri = Uri.parse(toUri);
				filePath = destUri.getPath();
			}else if( destFile.startsWith("pkg://")) {
				log.debug("copy file from:" + srcPath +  " to:"+ destFile);
				byte[] data = FileUtils2.readFileBytes(file);
				if (data == null) {
					log.errorIfEnabled("Can't get data from path=" + srcPath);
					return false;
				}
				
				
				String uri = destFile.substring(6);
				String olpdir = FunUrlBuilder.getOlpDirectory();
				// open gets a cutoff 100 days before now: 100 * 24 * 3600 * 1000 = 8,640,000,000
				// ms, which is beyond int range, hence the long literal.
				FileCache fc = new FileCache();
				// 100天
				fc.open(olpdir, true, System.currentTimeMillis() - 100 * 24 * 3600 * 1000L);
				
				// The pkg branch returns put2's result after flush and never reaches the stream
				// copy below.
				boolean succ = fc.put2(uri, data, 0);
				fc.flush();
				return succ;
				
			}else {
				filePath = toUri;
			}
			
			input = new FileInputStream(file);
			
			if( null == filePath ) {// content
				output = new ParcelFileDescriptor.AutoCloseOutputStream(cr.openFileDescriptor(destUri, "w"));
			}else {
				File destFileObj = new File(filePath);
				String path = filePath.substring(0,filePath.lastIndexOf("/"));
				
				File destFileParent = new File(path);
				if(destFileParent.exists() && !destFileParent.isDirectory() ) {
					destFileParent.delete();
				}

				File file2 = new File(path + File.separator);
				
				if(!file2.exists()) {
					if(!file2.mkdirs()) {
						log.errorIfEnabled("Can't make dirs, path=" + path);
					}
				}
				
				File file1 = new File(filePath);
				if(file1.exists()) {
					if(file1.isDirectory()) {
						DeviceUtil.deleteDir(filePath);
					}else {
						file1.delete();
					}
				}
				
				output = new FileOutputStream(filePath);
				destFileObj.setLastModified(System.currentTimeMillis());
			}
			
			// Copies in 1 KB chunks until read returns -1.
			byte[] buf = new byte[1024];
			int len = input.read(buf);
			while(-1 != len) {
				output.write(buf, 0, len);
				len = input.read(buf);
			}
			
			input.close();
			// Clearing input keeps the finally block from closing it a second time.
			input = null;
			
			output.flush();
			output.close();
			
			return true;
		}catch(Exception e){
			String errmsg = "Exception copyFile:" + e.getMessage();
			log.errorIfEnabled(errmsg);
		}finally {
			if( null != input) {
				try {
					input.close();
				}catch(Exception e){
					
				}
			}
			
			if( null != output) {
				try {
					output.close();
				}catch(Exception e){
					
				}
			}
		}
		
		return false;
	}
	
    /**
     * 判断文件是否存在
     * 
     * @param filePath 文件路径
     * @return 如果文件存在返回true；否则，返回false。
     */
    public static boolean fileExists(String filePath) {
        boolean exists = false;
        // A null or empty path logs an error and counts as absent.
        if (filePath != null && filePath.length() > 0) {
            exists = new File(filePath).exists();
        } else {
            log.errorIfEnabled("[fileIsExist] filePath param invalid, filePath: " + filePath);
        }

        return exists;
    }

    /**
     * 删除文件夹
     * 
     * @param filePath 文件路径
     * @return 路径存在时返回true
     */
    public static boolean deleteDirectory(String filePath) {
        if(filePath == null){
            log.errorIfEnabled("[deleteDirectory] Invalid param. filePath: "+filePath);
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        // Only direct children are deleted. File.delete leaves a non-empty subdirectory in place,
        // and the directory itself then stays too, yet true is returned whenever the path existed.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (App.debugMode) {
                        log.debug("delete filePath: " + files[i].getAbsolutePath());
                    }
                    files[i].delete();
                }
            }
        }

        if (App.debugMode) {
            log.debug("delete filePath: " + file.getAbsolutePath());
        }

        file.delete();
        return true;
    }
}
