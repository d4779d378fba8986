/*
 * Filename filter that accepts directories and files whose extension, the text after the last dot,
 * is in the set given at construction. Lookups are lower-cased, so stored extensions must be lower
 * case to match.
 */
package com.valsavik.explorer.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class FilenameExtFilter implements FilenameFilter {
	private HashSet<String> mExts;

	public FilenameExtFilter(String[] exts) {
		mExts = new HashSet<>();
		if (exts != null) {
			mExts.addAll(Arrays.asList(exts));
		}
	}

	/**
	 * accept calls this for every extension it checks, so a subclass that overrides it changes the
	 * matching rule.
	 */
	public boolean contains(String s) {
		return mExts.contains(s.toLowerCase());
	}

	@Override
	public boolean accept(File dir, String name) {
		File file = new File(dir + File.separator + name);
		if (file.isDirectory())
			return true;
		int index = name.lastIndexOf('.');
		if (index != -1) {
			// For "a.tar.GZ" the tested extension is "gz", and a name with no dot is rejected.
			return contains(name.subSequence(index + 1, name.length()).toString().toLowerCase());
		}
		return false;
	}
}
