/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.text;

import java.io.File;

public class FileUtils {

	/**
	 * Makes the folders that a path needs: a file's path (its name has an extension, such as
	 * data/broadcast.xml) gets its parent folders, any other path is made as a folder itself.
	 */
	public static void chkFolder(String path) {
		File f = new File(path);
		File folder = f.getName().contains(".") ? f.getAbsoluteFile().getParentFile() : f;
		folder.mkdirs();
	}
}
