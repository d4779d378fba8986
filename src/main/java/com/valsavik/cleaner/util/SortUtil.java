/*
 * Maps a SortMethod to an ORDER BY clause built from MediaStore file column names.
 */
package com.valsavik.cleaner.util;

import android.provider.MediaStore;

public class SortUtil {
	public enum SortMethod {
        NAME, SIZE, DATE, TYPE, 
    }
	
	public static String buildSortOrder(SortMethod sort) {
        String sortOrder;
        switch (sort) {
            case NAME:
                sortOrder = MediaStore.Files.FileColumns.TITLE + " asc";
                break;
            case DATE:
                // Newest first; DATE_MODIFIED is the only descending key.
                sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
                break;
            case SIZE:
                sortOrder = MediaStore.Files.FileColumns.SIZE + " asc";
                break;
            case TYPE:
            	// Groups rows by MIME type and sorts by title within each group, so image/jpeg
            	// rows come alphabetically before image/png rows.
            	sortOrder = MediaStore.Files.FileColumns.MIME_TYPE + " asc, " +
                		MediaStore.Files.FileColumns.TITLE + " asc";
            	break;
            default:
                // Reached only if a SortMethod value has no case here; the caller then gets null.
                sortOrder = null;
                break;
        }
        return sortOrder;
    }
	
}
