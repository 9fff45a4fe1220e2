package app.dialog;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.httpClient.VKHttpClient;
import com.vk.sdk.api.httpClient.VKImageOperation;

public class ImageRequester {

    public final VKError session;
    public float zoomLevel;
    public int attempts;
    public EditText editText;
    public ImageView previewImage;
    public ProgressBar progressBar;

    public ImageRequester(VKError session) {
        super();
        this.session = session;
    }

    public static void submitText(ImageRequester presenter) {
        presenter.session.answerCaptcha(presenter.editText.getText() != null ? presenter.editText.getText().toString() : "");
    }

    public static ImageView getPreviewImage(ImageRequester presenter) {
        return presenter.previewImage;
    }

    public final void loadImage() {
        VKImageOperation imageRequest = new VKImageOperation(this.session.captchaImg);
        imageRequest.imageDensity = this.zoomLevel;
        ImageLoadCallback callback = new ImageLoadCallback(this);
        imageRequest.setImageOperationListener(callback);
        VKHttpClient.enqueueOperation(imageRequest);
    }
}
