/*
 * Measures a file or a whole directory tree in bytes and converts the total to B, KB, MB or GB,
 * rounded to two decimals. getFileSize picks recursive directory summing or a single file length,
 * then passes the byte count to formatSize. Measuring a missing path creates it as an empty file
 * and counts it as zero.
 */
package com.fenvolin.jalbelor.weex.utils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {
    private static final Logger logger = LoggerFactory.getLogger("FileSizeUtil");

    /**
     * 获取指定文件大小
     *
     * @param filePath 文件绝对路径
     * @param unit     1：B  2：KB  3：MB  4：GB
     */
    public static double getFileSize(String filePath, int unit) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // Any exception is logged and leaves blockSize at 0, so the result is 0.0.
            if (file.isDirectory()) {
                //文件夹的大小
                blockSize = getDirectorySize(file);
            } else {
                //文件的大小
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e("获取文件大小获取失败!");
        }

        return formatSize(blockSize, unit);
    }

    /**
     * 获取指定文件大小，文件不存在时创建该文件并返回0
     */
    public static long getFileLength(File file) throws Exception {

        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // The size is read from the file's channel; the stream is closed by
                // try-with-resources.
                size = fis.getChannel().size();
            }
        } else {
            file.createNewFile();
            logger.e("获取文件大小文件不存在!");
        }
        return size;
    }

    /**
     * 获取指定文件夹大小
     */
    private static long getDirectorySize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param unit 1：B  2：KB  3：MB  4：GB
     */
    public static double formatSize(long size, int unit) {

        double kiloByte = 0;
        // Locale.US fixes '.' as the decimal separator so Double.valueOf can parse the formatted
        // text. For example, 1536 bytes in unit 2 gives 1.5, formatted "1.50", returned as 1.5.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        switch (unit) {
            case 1:
                kiloByte = size;
                return Double.valueOf(df.format(kiloByte)).doubleValue();
            case 2:
                kiloByte = size / 1024.0;
                return Double.valueOf(df.format(kiloByte)).doubleValue();
            case 3:
                kiloByte = size / 1048576.0;
                return Double.valueOf(df.format(kiloByte)).doubleValue();
            case 4:
                kiloByte = size / 1073741824.0;
                return Double.valueOf(df.format(kiloByte)).doubleValue();
        }

        // Any unit outside 1 to 4 gives 0.
        return 0;
    }

}
