package app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import c.p.a.a.a.k;

public class ImageLoadCallback extends k.a_2 {

    public final ImageRequester presenter;

    public ImageLoadCallback(ImageRequester presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(c.p.a.a.a.b_2 cancelableRequest, Object o) {
        k imageRequest = (k) cancelableRequest;
        Bitmap bitmap = (Bitmap) o;
        ImageRequester.getPreviewImage(this.presenter).setImageBitmap(bitmap);
        ImageRequester.getPreviewImage(this.presenter).setVisibility(View.VISIBLE);
        this.presenter.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(c.p.a.a.a.b_2 cancelableRequest, c.p.a.a.b_2 cause) {
        k imageRequest = (k) cancelableRequest;
        this.presenter.loadImage();
    }
}
