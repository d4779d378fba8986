// Stand-in for the banner library's ImageLoader (com.youth.banner.loader), which no registry here
// serves. BannerAdPresenter subclasses it and implements displayImage; Banner asks it for one
// ImageView per page (createImageView) and then has it show that page's path in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image at path (one of the objects given to Banner.setImages) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view each page shows its image in; a subclass may supply its own. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
