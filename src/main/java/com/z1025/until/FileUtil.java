package com.z1025.until;

import java.io.File;

public class FileUtil {

	/** True when the folder exists or could be made. */
	public static boolean folderExistOrCreate(String path) {
		File folder = new File(path);
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean fileExist(String path) {
		return new File(path).exists();
	}
}
