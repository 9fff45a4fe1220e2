/*
 * Handles the choices made in a ChoosePhotoDialog on behalf of EditPlaceFragment. Every choice
 * dismisses the dialog. Gallery or camera then start through AppUtils with the fragment's request
 * codes, and their results return to its onActivityResult.
 */
package app.editplace;

import app.ui.dialog.ChoosePhotoDialog;
import app.util.AppUtils;

public class ImagePickerListener implements ChoosePhotoDialog.ChoosePhotoListener
{
	public final EditPlaceFragment fragment;
	public final ChoosePhotoDialog dialog;
	
	
	public ImagePickerListener(EditPlaceFragment fragment, ChoosePhotoDialog dialog)
	{
		
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	
	@Override
	public void onCancel()
	{
		dialog.dismiss();
	}
	
	
	@Override
	public void onPickFromGallery()
	{
		dialog.dismiss();
		AppUtils.pickFromGallery(fragment, EditPlaceFragment.GET_FROM_GALLERY);
	}
	
	
	@Override
	public void onTakePhoto()
	{
		dialog.dismiss();
		AppUtils.takePhoto(fragment, EditPlaceFragment.TAKE_PHOTO);
	}
}
