/*
 * Shows a bottom sheet with three rows: gallery, camera and cancel. Each row forwards its tap
 * straight to the listener, and the dialog itself neither dismisses nor does any other work.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.eldevan.map.R;

@SuppressWarnings("ALL")
public class ChoosePhotoDialog extends BottomSheetDialogFragment {

    public final static String TAG = ChoosePhotoDialog.class.getName();

    public View rootView;
    public ConstraintLayout galleryLayout;
    public ConstraintLayout cameraLayout;
    public ConstraintLayout cancelLayout;

    /**
     * Must be set before the sheet is shown, since each row calls it without a null check. Because
     * the rows never dismiss the sheet, the listener has to close it, including on cancel.
     */
    public ChoosePhotoListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_choose_photo, container, false);

        galleryLayout = rootView.findViewById(R.id.dialog_choose_photo_gallery_layout);
        galleryLayout.setOnClickListener(view -> listener.onPickFromGallery());

        cameraLayout = rootView.findViewById(R.id.dialog_choose_photo_camera_layout);
        cameraLayout.setOnClickListener(view -> listener.onTakePhoto());

        cancelLayout = rootView.findViewById(R.id.dialog_choose_photo_cancel_layout);
        cancelLayout.setOnClickListener(view -> listener.onCancel());

        return rootView;
    }

    /**
     * One callback for each row of the sheet.
     */
    public interface ChoosePhotoListener {
        void onPickFromGallery();
        void onTakePhoto();
        void onCancel();
    }

}
