package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.httpClient.VKAbstractOperation;
import com.vk.sdk.api.httpClient.VKImageOperation;

public class ImageLoadCallback extends VKImageOperation.VKImageOperationListener {

    public final ImageRequester presenter;

    public ImageLoadCallback(ImageRequester presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(VKAbstractOperation cancelableRequest, Object o) {
        VKImageOperation imageRequest = (VKImageOperation) cancelableRequest;
        Bitmap bitmap = (Bitmap) o;
        ImageRequester.getPreviewImage(this.presenter).setImageBitmap(bitmap);
        ImageRequester.getPreviewImage(this.presenter).setVisibility(View.VISIBLE);
        this.presenter.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(VKAbstractOperation cancelableRequest, VKError cause) {
        VKImageOperation imageRequest = (VKImageOperation) cancelableRequest;
        // A failed load is tried again, at most three times in all.
        if (++this.presenter.attempts < 3) {
            this.presenter.loadImage();
        } else {
            this.presenter.progressBar.setVisibility(View.GONE);
        }
    }
}
