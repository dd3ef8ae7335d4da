package com.lanmetra.util;

import java.io.File;

/**
 * Recognises paths of files on the device
 */
public final class FilePaths
{
	//region Public Methods
	/**
	 * True when the path names an existing file that FileInputStream can open
	 */
	public static boolean isLocalFile(String path)
	{
		// False for directories and missing paths.
		return (path != null) && new File(path).isFile();
	}
	//endregion
}
