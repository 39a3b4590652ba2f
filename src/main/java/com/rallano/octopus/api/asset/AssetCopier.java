/*
 * Copies one file out of the app's bundled assets to a full destination path, streaming it through
 * a 1 KB buffer. copyAsset opens the asset and the target file and hands both to copyStream. It
 * logs any IOException through Logger instead of throwing it, so callers get no signal that a copy
 * failed. closeQuietly closes both streams again in the finally block.
 */
package com.rallano.octopus.api.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.rallano.octopus.api.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 该类用于从本地资源包（assets目录）中复制文件到指定的路径
 * 
 */
public class AssetCopier {

	/**
	 * 复制指定的资源包到指定的目录下（要求传入的文件路径带文件名）
	 * 
	 * @param assetFileName
	 *            资源包的名称
	 * @param desFileName
	 *            复制资源包到指定的路径(复制的文件带名字）
	 */
	public static void copyAsset(Context context, String assetFileName, String desFileName) {
		AssetManager mAssetManager = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mAssetManager.open(assetFileName);
			File outFile = new File(desFileName);
			out = new FileOutputStream(outFile);
			copyStream(in, out);
			in.close();
			out.flush();
			out.close();

		} catch (IOException e) {
		    Logger.printError(e);
		} finally {
			// Covers the case where open, the file open or copyStream threw before the explicit
			// closes ran. Streams that were never opened are still null and are skipped.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			Logger.printError(e);
		}
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
