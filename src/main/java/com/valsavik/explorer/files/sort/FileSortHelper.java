package com.valsavik.explorer.files.sort;

public class FileSortHelper {

    public enum SortMethod {
        name, size, date, type
    }

    private SortMethod mSort = SortMethod.name;

    public SortMethod getSortMethod() {
        return mSort;
    }

    public void setSortMethod(SortMethod method) {
        mSort = method;
    }
}
