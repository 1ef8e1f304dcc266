/*
 * Static file helpers that load a Properties from a stream, delete a file by path, and copy an
 * Android asset to a file path after creating its parent directories.
 */
package com.syrevo.boxclient.common.util.file;

import android.content.Context;

import com.syrevo.boxclient.common.util.StringUtil;
import com.syrevo.boxclient.common.util.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FileHelper {

	/**
	 * The stream is closed in finally whether or not loading fails; on an IOException the stack
	 * trace is printed and the Properties is returned with whatever was read before the error,
	 * possibly nothing.
	 */
	public static Properties getProperties(InputStream fis) {
		Properties properties = new Properties();
		try {
			properties.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.e("FileHelper",StringUtil.getExceptionMsg(e));
				}
			}
		}
		return properties;
	}

	/**
	 * Returns false both when the file does not exist and when the delete fails.
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}

		return false;
	}
	
	public static boolean copyFromAssetsToCard(Context context,
											   String asset,String path) {
	    try {
			// The parent directory is the text before the last separator, e.g. box/app/a.apk gives
			// box/app; a path with no separator makes substring throw, which the catch turns into
			// false.
			int index = path.lastIndexOf(File.separator);
			String dir = path.substring(0, index);
			File f = new File(dir);
			if(!f.exists()){
                f.mkdirs();
            }
	    	// Both streams are closed on success and on an exception.
	    	try (InputStream inStream = context.getResources().getAssets().open(asset);
	    			OutputStream fs = new BufferedOutputStream(new FileOutputStream(path))) {
	    		byte[] buffer = new byte[8192];
	    		int byteread = 0;
	    		while ((byteread = inStream.read(buffer)) != -1) {
	    			fs.write(buffer, 0, byteread);
	    		}
	    	}
	    	
	    	return true;
	    } catch (Exception e) {
	    	return false;
	    }
	}
	

}
