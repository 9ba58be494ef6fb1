/*
 * Keeps a small Properties file of reading-advice settings on external storage at sdPath. The
 * static initializer and fileCreate both write four default keys when storage is mounted and the
 * file is missing. loadConfig and getOneConfig read the file back. saveOneConfig rewrites only
 * keys that already exist, so the defaults must be in place before it can change anything. The
 * class also reports network and storage state, and maps reading seconds to stored start and end
 * values and back.
 */
package com.braranor.read;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class ConfigUtils {
	
	/**
	 * These are the keys written by the defaults; saveOneConfig can change only keys already
	 * present in the file.
	 */
	public static final String HAVE_ENOUGH_SCORE="have_enough_score";
	public static final String ISDISPLAY_ADIVCE_READBOOK="isdisplay_advice_readbook";
	public static final String DISPLAY_START_TIME="display_start_time";
	public static final String DISPLAY_END_TIME="display_end_time";
	
	private static final Logger2 log = LoggerFactory2.getLogger();
	
	/**
	 * Both paths are public and non-final, and every method reads them at call time.
	 */
	public static String sdPath = "/sdcard/UMeRead/prop/my.properties";
	public static String sdDirPath = "/sdcard/UMeRead/prop";

	/** 类加载时若SD卡中没有配置文件则创建并写入默认配置项 **/
	static {
		// When storage is not mounted, nothing is created here.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dirFile = new File(sdPath);
			File dir = new File(sdDirPath);

			if (!dirFile.exists()) {
				try {
					dir.mkdirs();
					dirFile.createNewFile();
					Properties p = new Properties();
					p.setProperty(ISDISPLAY_ADIVCE_READBOOK, "true");
					// Start and end times default to empty strings, while the two flags default to
					// "true".
					p.setProperty(DISPLAY_START_TIME, "");
					p.setProperty(DISPLAY_END_TIME, "");
					p.setProperty(HAVE_ENOUGH_SCORE, "true");

					FileOutputStream fos = new FileOutputStream(dirFile);
					log.trace("FileOutPutStream=" + p);
					p.store(fos, "");
					fos.close();

				} catch (IOException e) {
					log.fatal("IOException, e: " + e.toString());
				}
			}
		}
	}

	/**
	 * 保存配置文件到SD卡 *
	 * */
	public static void saveConfig(Properties p) {
		try {
			// Replaces the whole file with p, so keys missing from p are lost; errors are logged
			// and swallowed.
			FileOutputStream fos = new FileOutputStream(sdPath);
			p.store(fos, "");
			fos.close();
		} catch (Exception e) {
			log.fatal("Exception, e: " + e.toString());
		}
	}

	/** 判断SD卡中的配置文件是否存在 **/
	public static boolean fileExist() {
		File dirFile = new File(sdPath);
		return dirFile.exists();
	}

	/**
	 * 在SD卡创建配置文件,并初始化基本配置项 *
	 * */
	public static void fileCreate() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dirFile = new File(sdPath);
			File dir = new File(sdDirPath);

			if (!dirFile.exists()) {
				try {
					dir.mkdirs();
					dirFile.createNewFile();
					Log.e("ReadAndWrite", "ReadAndWrite=" + "start to write prop");
					Properties p = new Properties();					
					p.setProperty(ISDISPLAY_ADIVCE_READBOOK, "true");
					p.setProperty(DISPLAY_START_TIME, "");
					p.setProperty(DISPLAY_END_TIME, "");
					p.setProperty(HAVE_ENOUGH_SCORE, "true");	
					
					FileOutputStream fos = new FileOutputStream(dirFile);
					log.trace("FileOutputStream=" + p);
					p.store(fos, "");
					fos.close();

				} catch (IOException e) {
					// Unlike the static initializer, failures here are logged only at trace level.
					log.trace("Exception, e: " + e.toString());
				}
			}
		}

	}

	/** 从指定路径加载配置文件 **/
	public static Properties loadConfig(String file) {
		// On a read error the returned Properties keeps whatever had loaded before the failure;
		// for a missing file that is nothing.
		Properties p = new Properties();
		try {
			FileInputStream fis = new FileInputStream(file);
			p.load(fis);
			fis.close();
		} catch (Exception e) {
			log.fatal("IOException, e: " + e.toString());
		}
		return p;
	}

	/**从SD卡读文件,并返回所配置的值**/
	public static String getOneConfig(String keyWord){
		// Returns "" when storage is not mounted or reading fails, and null when the file loads
		// but lacks keyWord, because getProperty gives null for a missing key.
		String oneConfig="";
		Properties p = new Properties();
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileInputStream fis=new FileInputStream(sdPath);
				p.load(fis);
				oneConfig=p.getProperty(keyWord);
				fis.close();
			}
		} catch (Exception e) {
			log.fatal("e: " + e.toString());
			
		}		
		return oneConfig;		
	}
	
	/**修改SD卡配置文件中已有的配置项**/
	public static boolean saveOneConfig(String keyWord,String toWrite){
		boolean isChenged=false;
		Properties p=new Properties();
		
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileInputStream fis=new FileInputStream(sdPath);
				p.load(fis);
				// An unknown key is not added, and the method returns false.
				if (p.containsKey(keyWord)) {
					p.setProperty(keyWord, toWrite);						
					FileOutputStream fos = new FileOutputStream(sdPath);
					p.store(fos, "");
					isChenged=true;
					fos.close();
				}
				fis.close();
			}
		} catch (Exception e) {
			log.fatal("Exception, e: " + e.toString());
		}
		
		return isChenged;
	}

	/**
	 * 判断当前是否有可用的网络连接
	 */
	public static boolean hasNetWork(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// Connection state is not checked: any non-null active network info returns true.
		if (networkinfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * 将阅读秒数映射为保存的起始值
	 */
	public static long setStartTime(long sec){
		// Example: 10 seconds is stored as 10*3+1000 = 1030, and getStartTime(1030) =
		// (1030-1000)/3 = 10.
		return sec*3+1000; 
	} 

	/**
	 * 将阅读秒数映射为保存的结束值
	 */
	public static long setEndTime(long sec){
		// Example: 10 seconds is stored as 10*2+3000 = 3020, and getEndTime(3020) = (3020-3000)/2
		// = 10.
		return sec*2+3000;
	}
	
	/**
	 * setStartTime的逆映射
	 */
	public static long getStartTime(long sec){
		// Integer division truncates toward zero, so 1031, which setStartTime never produces,
		// still maps back to 10.
		return (sec-1000)/3;
	}
	
	/**
	 * setEndTime的逆映射
	 */
	public static long getEndTime(long sec){
		// Truncation also applies below the offset: 2999 gives (2999-3000)/2 = 0.
		return (sec-3000)/2;
	}
	
	/**
	 * 判断SD卡是否已挂载
	 */
	public static boolean HasSd() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED, so this matches the checks used by
		// the other methods.
		if(Environment.getExternalStorageState().equals("mounted"))
				return true;
			return false;
	}	
}
