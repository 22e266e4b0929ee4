/*
 * Reads a whole assets file into a String, returning "" when opening or reading throws
 * IOException.
 */
package com.tordalia.rescuesos.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public class FileUtils {

	/** 读取 assets 下的文本文件（UTF-8），读不到时返回空串 */
	public static String getStringFormAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded only once all of them are collected, so a multi-byte UTF-8
			// character split across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
