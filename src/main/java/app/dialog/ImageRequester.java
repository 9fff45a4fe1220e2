package app.dialog;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import c.p.a.a.b_2;
import c.p.a.a.a.d_2;
import c.p.a.a.a.f_2;
import c.p.a.a.a.j_2;
import c.p.a.a.a.k;

public class ImageRequester {

    public final b_2 session;
    public float zoomLevel;
    public EditText editText;
    public ImageView previewImage;
    public ProgressBar progressBar;

    public ImageRequester(b_2 session) {
        super();
        this.session = session;
    }

    public static void submitText(ImageRequester presenter) {
        presenter.session.a(presenter.editText.getText() != null ? presenter.editText.getText().toString() : "");
    }

    public static ImageView getPreviewImage(ImageRequester presenter) {
        return presenter.previewImage;
    }

    public final void loadImage() {
        k imageRequest = new k(this.session.i);
        imageRequest.i = this.zoomLevel;
        ImageLoadCallback callback = new ImageLoadCallback(this);
        imageRequest.a = new j_2(imageRequest, callback);
        f_2.a.execute(new d_2(imageRequest));
    }
}
