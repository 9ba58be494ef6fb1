package com.braranor.read;

import com.braranor.fun.App;

import java.io.File;

/**
 * 文件操作相关的工具类
 */
public final class FileUtils {

    private static final Logger log = LoggerFactory.getLogger();

    /**
     * 判断文件是否存在
     * 
     * @param filePath 文件路径
     * @return 如果文件存在返回true；否则，返回false。
     */
    public static boolean fileExists(String filePath) {
        boolean exists = false;
        // A null or empty path is logged and reported as not existing.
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

        // Deletes only direct children. File.delete refuses a non-empty directory, so such a child
        // and this directory would remain.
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
        // True means the path existed, not that it was removed.
        return true;
    }
}
