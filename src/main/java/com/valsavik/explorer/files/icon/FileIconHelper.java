package com.valsavik.explorer.files.icon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valsavik.cleaner.R;
import com.valsavik.explorer.files.bean.FileInfo;
import com.valsavik.explorer.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Picks a list icon by file type: the folder icon for folders, else one icon per kind of file
 * found from the extension.
 */
public class FileIconHelper {

    private static final HashMap<String, Integer> sIconMap = new HashMap<>();

    static {
        addIcons(R.drawable.file_icon_music, "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid");
        addIcons(R.drawable.file_icon_video, "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "webm");
        addIcons(R.drawable.file_icon_picture, "jpg", "jpeg", "png", "gif", "bmp", "webp");
        addIcons(R.drawable.file_icon_doc, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");
        addIcons(R.drawable.file_icon_zip, "zip", "rar", "7z");
        addIcons(R.drawable.file_icon_apk, "apk");
    }

    private static void addIcons(int icon, String... exts) {
        for (String ext : exts) {
            sIconMap.put(ext, icon);
        }
    }

    public FileIconHelper(Context context) {
    }

    /**
     * Sets the type icon on fileImage; the thumbnail frame is not used and stays hidden.
     */
    public void setIcon(FileInfo fileInfo, ImageView fileImage, ImageView fileImageFrame) {
        fileImageFrame.setVisibility(View.GONE);
        if (fileInfo.IsDir) {
            fileImage.setImageResource(R.drawable.folder);
            return;
        }
        Integer icon = sIconMap.get(FileUtils.getSuffix(new File(fileInfo.filePath)).toLowerCase());
        fileImage.setImageResource(icon != null ? icon : R.drawable.file_icon_default);
    }
}
