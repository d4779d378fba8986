package com.valsavik.explorer.files.category

class FileCategoryHelper {

    /**
     * The kinds of files the explorer groups; an enum, so it can travel in a Bundle as Serializable.
     */
    enum class FileCategory {
        Music, Video, Picture, Theme, Doc, Zip, Apk, Other, Favorite, LargeFile
    }
}
