/*
 * Reads a download's progress from its config file in the apks directory, which is memory-mapped
 * and read as longs. The low byte of long 0 is a chunk count, long 1 is returned as the total, and
 * long 2 is a starting value from which each chunk's end minus start is subtracted. Both methods
 * return null when the directory or file is missing, the count is zero, or reading fails.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;
import java.io.FileInputStream;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

public class DownloadProgressReader {

    /**
     * 根据下载记录查询对应下载包的配置文件读取下载记录已下载的数据与对应包的总大小
     * @param context
     * @param record
     * @return 0: 已下载的大小; 1：包的总大小
     */
    public static long[] readDownloadProgress(Context context, final DownloadRecord record) {
        File dir = JsonUtils.getApksDir(context);
        if (dir == null) return null;

        String fileName = dir.toString();

        StringBuilder sb = JsonUtils2.obtainStringBuilder();
        // For example, package com.x, version 7 and id 42 give <apksDir>/com.x.7_42.apk.cfg.
        fileName = sb.append(fileName).append('/').append(record.pkgName).append('.').append(record.versionCode).append('_').append(record.id).append(".apk.cfg").toString();

        File cfgFile = new File(fileName);
        if (!cfgFile.exists()) return null;

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fileName);
            // Reading through a LongBuffer means every index below counts 8-byte values, so long n
            // starts at byte n*8.
            LongBuffer lb = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, cfgFile.length()).asLongBuffer();

            int chunkCount = ((int)lb.get(0)) & 0xff;
            if (chunkCount > 0) {
                long remainder = 0;
                long offsetStart = 0;
                long offsetEnd = 0;

                // Chunk pairs sit at longs 3+2i and 4+2i; with long 2 = 1000 and chunks (0,300)
                // and (500,800), the first element is 1000-300-300 = 400.
                remainder = lb.get(2);
                for (int idx = 0; idx < chunkCount; idx++) {
                    offsetStart = lb.get(3 + idx * 2);
                    offsetEnd = lb.get(4 + idx * 2);
                    remainder -= (offsetEnd - offsetStart);
                }
                return new long[] {remainder, lb.get(1)};
            } else {
                return null;
            }

        } catch (Exception e) {
            // A file too short for the indices read throws here, so it is logged and null is
            // returned.
            Logger.logException(e);
        } finally {
            JsonUtils2.closeQuietly(fis);
        }
        return null;
    }

    /**
     * 根据下载记录查询对应下载包的配置文件读取下载记录已下载的数据与对应包的总大小
     * @param context
     * @param record
     * @return 0: 耗时; 1: 已下载的大小; 2：包的总大小
     */
    public static long[] readDownloadProgressDetail(Context context, final DownloadRecord record) {
        File dir = JsonUtils.getApksDir(context);
        if (dir == null) return null;

        String fileName = dir.toString();

        StringBuilder sb = JsonUtils2.obtainStringBuilder();
        fileName = sb.append(fileName).append('/').append(record.pkgName).append('.').append(record.versionCode).append('_').append(record.id).append(".apk.cfg").toString();

        File cfgFile = new File(fileName);
        // Unlike the other method, an empty file is rejected up front instead of failing on the
        // first read.
        if ((!cfgFile.exists()) || cfgFile.length() <= 0) return null;

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fileName);
            LongBuffer lb = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, cfgFile.length()).asLongBuffer();

            long data = lb.get(0);
            int chunkCount = ((int)data) & 0xff;

            if (chunkCount > 0) {
                // Both masks together keep the low 16 bits of the shifted value, that is, the top
                // 16 bits of long 0; 0x0012000000000003 gives 18 here and a chunk count of 3.
                int rid = (((int)(data >> 48)) & 0xff00) | (((int)(data >> 48)) & 0xff);

                long remainder = 0;
                long offsetStart = 0;
                long offsetEnd = 0;

                remainder = lb.get(2);
                for (int idx = 0; idx < chunkCount; idx++) {
                    offsetStart = lb.get(3 + idx * 2);
                    offsetEnd = lb.get(4 + idx * 2);
                    remainder -= (offsetEnd - offsetStart);
                }
                return new long[] {rid, remainder, lb.get(1)};
            } else {
                return null;
            }

        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            JsonUtils2.closeQuietly(fis);
        }
        return null;
    }
}
