/*
 * Accepts file names ending in ".amr" or ".mp3", case-sensitive, in any directory.
 */
package com.quaralia.wmh.tools;

import java.io.File;
import java.io.FilenameFilter;

public class MusicFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(".amr") || name.endsWith(".mp3"));
	}

}
