// Stand-in for the myTarget SDK's native ad (com.my.target.nativeads), which no registry serves.
// The loader stand-in never fills, so no instance is ever made.
package com.my.target.nativeads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public final class NativeAd {

    /** The ad's content. */
    public static final class Banner {
        private String title;
        private String description;
        private String ctaText;
        private ImageData icon;
        private ImageData image;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCtaText() {
            return ctaText;
        }

        public ImageData getIcon() {
            return icon;
        }

        public ImageData getImage() {
            return image;
        }
    }

    /** An image by URL, with its bitmap once loaded. */
    public static final class ImageData {
        private String url;
        private Bitmap bitmap;

        public String getUrl() {
            return url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Banner banner;
    private View registeredView;

    private NativeAd() {
    }

    public Banner getBanner() {
        return banner;
    }

    public static void loadImageToView(ImageData image, ImageView view) {
        if (image != null && image.getBitmap() != null) {
            view.setImageBitmap(image.getBitmap());
        }
    }

    public void registerView(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }
}
