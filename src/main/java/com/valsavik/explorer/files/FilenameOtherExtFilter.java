/*
 * Inverts several extension filters: a name is accepted when its extension matches none of them.
 * Directories are still accepted through the inherited accept, which calls this overridden
 * contains.
 */
package com.valsavik.explorer.files;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class FilenameOtherExtFilter extends FilenameExtFilter {
	private HashSet<FilenameExtFilter> mFilters;

	public FilenameOtherExtFilter(FilenameExtFilter[] filters) {
		// Passing null leaves the parent's own set empty, so matching runs only through mFilters.
		super(null);
		mFilters = new HashSet<>();
		// filters must not be null here.
		mFilters.addAll(Arrays.asList(filters));
	}

	@Override
	public boolean contains(String s) {
		Iterator<FilenameExtFilter> i = mFilters.iterator();
		while (i.hasNext()) {
			FilenameExtFilter f = i.next();
			if (f.contains(s)) {
				// One match is enough to reject, e.g. "png" if any given filter lists it.
				return false;
			}
		}
		return true;
	}
}
