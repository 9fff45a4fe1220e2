package com.vk.sdk.api.httpClient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the VK SDK's image download (the captcha picture): loads the image from its
 * address, scaled by imageDensity, and tells the listener on the main thread.
 */
public class VKImageOperation extends VKAbstractOperation {

    public final String imageUrl;
    public float imageDensity = 1f;
    private VKImageOperationListener listener;

    public VKImageOperation(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageOperationListener(VKImageOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        Bitmap image = null;
        try (InputStream in = new URL(imageUrl).openStream()) {
            image = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            image = null;
        }
        if (image != null && imageDensity > 0 && imageDensity != 1f) {
            image = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * imageDensity)),
                    Math.max(1, (int) (image.getHeight() * imageDensity)), true);
        }
        final Bitmap result = image;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled || listener == null) {
                return;
            }
            if (result != null) {
                listener.onComplete(this, result);
            } else {
                listener.onError(this, new VKError(VKError.VK_REQUEST_HTTP_FAILED));
            }
        });
    }

    /**
     * Stand-in for the VK SDK's image listener: the result is the Bitmap.
     */
    public abstract static class VKImageOperationListener extends VKAbstractCompleteListener {
    }
}
