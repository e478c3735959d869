// Stand-in for the image-loading library, named by its shrunk name. A request shows the placeholder
// at once, then decodes its source on the main loop with the framework: a frame of a video
// (MediaMetadataRetriever), an image file (BitmapFactory) or a drawable resource.
package com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

public class lg {
    private String path;
    private int resId;
    private tj options = new tj();

    public static lg a(Activity activity) {
        return new lg();
    }

    public static lg a_4(Context context) {
        return new lg();
    }

    public lg a(String filePath) {
        path = filePath;
        return this;
    }

    // Asks for an animated image; it is shown still.
    public lg b_3() {
        return this;
    }

    public lg a(int drawableId) {
        resId = drawableId;
        return this;
    }

    public lg a(tj requestOptions) {
        options = requestOptions;
        return this;
    }

    public void a(final ImageView view) {
        if (options.centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (options.placeholder != 0) {
            view.setImageResource(options.placeholder);
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (path == null) {
                    view.setImageResource(resId);
                    return;
                }
                Bitmap bitmap = decode(path);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (options.error != 0) {
                    view.setImageResource(options.error);
                }
            }
        });
    }

    // A video gives its first frame, or null when none can be made; a file that is no video is
    // decoded as an image.
    private static Bitmap decode(String filePath) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime();
        } catch (Exception notAVideo) {
            return BitmapFactory.decodeFile(filePath);
        }
    }
}
