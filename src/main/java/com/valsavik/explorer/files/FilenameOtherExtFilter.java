package com.valsavik.explorer.files;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Accepts files whose extension no given filter contains; directories still pass through the
 * inherited accept.
 */
public class FilenameOtherExtFilter extends FilenameExtFilter {
	private HashSet<FilenameExtFilter> mExts;

	public FilenameOtherExtFilter(FilenameExtFilter[] exts) {
		super(null);
		mExts = new HashSet<>();
		// exts must not be null here.
		mExts.addAll(Arrays.asList(exts));
	}

	@Override
	public boolean contains(String s) {
		Iterator<FilenameExtFilter> i = mExts.iterator();
		while (i.hasNext()) {
			FilenameExtFilter f = i.next();
			if (f.contains(s)) {
				return false;
			}
		}
		return true;
	}
}
