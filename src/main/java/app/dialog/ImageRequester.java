/*
 * Holds the captcha state that the dialog listeners share: the VKError that asked for the captcha,
 * the dialog's widgets, the image density and the retry counter. loadImage queues the download of
 * the captcha image, whose callback fills previewImage, and submitText sends the typed text back
 * through the error object.
 */
package app.dialog;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.httpClient.VKHttpClient;
import com.vk.sdk.api.httpClient.VKImageOperation;

public class ImageRequester {

    public final VKError captchaError;
    /**
     * Copied onto each image operation as its imageDensity.
     */
    public float density;
    /**
     * Counts failed image loads; only ImageLoadCallback.onError raises it.
     */
    public int attempts;
    /**
     * The three widget fields must be set before loadImage or submitText runs, since both paths
     * read them without null checks.
     */
    public EditText editText;
    public ImageView previewImage;
    public ProgressBar progressBar;

    public ImageRequester(VKError captchaError) {
        super();
        this.captchaError = captchaError;
    }

    public static void submitText(ImageRequester requester) {
        // A null Editable is sent as the empty string, so answerCaptcha never receives null.
        requester.captchaError.answerCaptcha(requester.editText.getText() != null ? requester.editText.getText().toString() : "");
    }

    public static ImageView getPreviewImage(ImageRequester requester) {
        return requester.previewImage;
    }

    public final void loadImage() {
        VKImageOperation imageRequest = new VKImageOperation(this.captchaError.captchaImg);
        imageRequest.imageDensity = this.density;
        imageRequest.setImageOperationListener(new ImageLoadCallback(this));
        VKHttpClient.enqueueOperation(imageRequest);
    }
}
