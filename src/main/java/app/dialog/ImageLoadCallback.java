/*
 * Receives the result of the captcha image download queued by ImageRequester.loadImage. On success
 * it shows the bitmap and hides the progress bar; on error it queues a new load until the
 * requester's attempt counter reaches three.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.httpClient.VKAbstractOperation;
import com.vk.sdk.api.httpClient.VKImageOperation;

public class ImageLoadCallback extends VKImageOperation.VKImageOperationListener {

    public final ImageRequester requester;

    public ImageLoadCallback(ImageRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onComplete(VKAbstractOperation cancelableRequest, Object result) {
        // The operation hands its result over as an Object, and the cast expects a Bitmap.
        Bitmap bitmap = (Bitmap) result;
        ImageRequester.getPreviewImage(this.requester).setImageBitmap(bitmap);
        ImageRequester.getPreviewImage(this.requester).setVisibility(View.VISIBLE);
        this.requester.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(VKAbstractOperation cancelableRequest, VKError cause) {
        // A failed load is tried again, at most three times in all.
        if (++this.requester.attempts < 3) {
            // Each retry builds a new operation and callback, but all of them raise the same
            // attempts field on the requester. Starting from 0, failures one and two push it to 1
            // and 2 and retry; the third pushes it to 3 and stops.
            this.requester.loadImage();
        } else {
            // When the attempts run out, only the progress bar is hidden and no bitmap is set.
            this.requester.progressBar.setVisibility(View.GONE);
        }
    }
}
