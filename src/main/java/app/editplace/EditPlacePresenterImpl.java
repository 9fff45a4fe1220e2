/*
 * Drives the edit-place screen through EditPlaceFragment and a shared event bus. After the map is
 * ready, it takes the place delivered on the bus, binds it to the view and loads the friend list
 * for the chip group. A save event reads the form and copies it into the place, together with the
 * radius, marker position and any uploaded photo URL, then sends an update. On success it follows
 * the place for checked users and unfollows it for unchecked ones. Event 100 carries the loading
 * flag, which is posted true before each request and false once that request is issued or has
 * ended.
 */
package app.editplace;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import common.util.CommonUtils;
import app.events.RxEventBus;
import app.model.ApiResponse;
import app.model.UserDetails;
import app.model.event.Event;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import app.util.AppUtils;

import com.google.android.gms.maps.model.Marker;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditPlacePresenterImpl implements EditPlacePresenter
{
	/**
	 * Set by onPlaceLoaded. Every method that edits or sends the place expects it to be there
	 * already.
	 */
	public Event         place;
	public EditPlaceView view;
	public LatLng        location;
	/**
	 * URL from the last successful upload. When it is set, submitPlace uses it in place of the
	 * picture the place already has.
	 */
	public String        photoUrl;
	public RxEventBus eventBus;
	public ApiRepository api;
	
	public EditPlacePresenterImpl(final EditPlaceView _view)
	{
		view = _view;
		eventBus = RxEventBus.getInstance();
		api = ApiRepository.getInstance();
	}
	

	
	public void onPlaceLoaded(Object _place) throws Exception
	{
		// Comes through the event 221 subscription. Binding the place also starts loadUsers.
		place = (Event) _place;
		((EditPlaceFragment) view).bindPlace(place);
	}
	
	public void
	onUsersLoaded(List<UserDetails> _users) throws Exception
	{
		List<UserDetails> cleanedUsersList = new ArrayList<>();
		Iterator<UserDetails> iterator = _users.iterator();
		
		while (iterator.hasNext())
		{
			UserDetails user = iterator.next();
			
			// Users whose resultId is "10" are left out of the chip group.
			if (!user.resultId.equals("10"))
				cleanedUsersList.add(user);
		}
		
		((EditPlaceFragment) view).usersChipGroup
			.setUsers(cleanedUsersList);
		
		// Followers already saved on the place start checked, so saving keeps them followed unless
		// they are unchecked.
		List<UserDetails> oldFollowers = place.followers;
		if (oldFollowers != null)
		{
			((EditPlaceFragment) view).usersChipGroup
				.setCheckedUsers(oldFollowers);
		}
	}
	
	public void loadUsers()
	{
		// The request is made for the stored profile id and signed with the salted hash.
		String profileId = CommonUtils.getProfileId(true, eventBus, 100);
		String signature = CommonUtils.sign(profileId, "SIGNING_SALT_PLACEHOLDER");
		// Completion posts the loading flag false through hideLoading; an error only shows a
		// toast.
		api.getFriends(profileId, signature)
		.subscribe(
			_users -> onUsersLoaded(_users),
			_throw -> onLoadError(_throw),
			() -> hideLoading()
		);
	}
	
	void switchVisibility()
	{
		// "1" becomes "0" and any other value becomes "1"; the icon follows the new value.
		place.publicFlag = (place.publicFlag.equals("1") ? "0" : "1");
		
		EditPlaceFragment fragment = (EditPlaceFragment) view;
		fragment.visibilityImage.setImageDrawable(
			place.publicFlag.equals("1")
				? fragment.getResources().getDrawable(R.drawable.ic_visible)
				: fragment.getResources().getDrawable(R.drawable.ic_invisible)
		);
	}
	
	public void onMapReady()
	{
		// Event 221 delivers the place to edit
		eventBus.subscribeLast(221, this, this::onPlaceLoaded);
	}
	
	@Override
	public void onLeave()
	{
		eventBus.unregister(this);
	}
	
	/**
	 * Fires one unfollow request per user id without waiting for any of them, and only logs the
	 * results. The loading flag and event 199 are posted as soon as the requests are issued, not
	 * when they finish.
	 */
	public void unfollowUsers(List<String> users)
	{
		Iterator<String> iterator = users.iterator();
		while (iterator.hasNext())
		{
			String user = iterator.next();
			
			String signature = CommonUtils.sign(user, "SIGNING_SALT_PLACEHOLDER");
			api.apiService
			.unfollowPlace(user, signature, place.resultId)
			.compose(SchedulerTransformers.applySchedulers())
			.subscribe(
				_response -> Log.d("UNFOLLOW98", _response.success + " - by id" + user),
				_throw -> Log.d("UNFOLLOW98", _throw.getLocalizedMessage())
			);
		}
		
		eventBus.post(100, false);
		eventBus.post(199, null);
	}
	
	public void onLoadError(Throwable _throwable) throws Exception
	{
		((EditPlaceFragment) view).showSaveErrorToast(_throwable.getLocalizedMessage());
	}
	
	
	public void savePlace(Object event)
	{
		String name = ((EditPlaceFragment) view).getNameEdit()
			.getText()
			.toString();
		String description = ((EditPlaceFragment) view).getDescriptionEdit()
			.getText()
			.toString();
		// Name and description must both be non-empty; otherwise a toast asks for all fields and
		// nothing is sent.
		if (!name.isEmpty() && !description.isEmpty())
		{
			EditPlacePresenterImpl presenter = (EditPlacePresenterImpl) ((EditPlaceFragment) view)
				.presenter;
			int        distance  = ((EditPlaceFragment) view).getRadius();
			Marker     marker    = ((EditPlaceFragment) view).marker;
			// The marker comes from bindPlace or from a drag, so saving depends on a place having
			// been bound.
			LatLng     location  = marker.getPosition();
			presenter.submitPlace(distance, location);
		}
		else
		{
			CommonUtils
				.showToast((EditPlaceFragment) view,
				                       R.string.fragment_edit_place_need_all_fields,
				                       App.instance,
				                       Toast.LENGTH_LONG);
		}
	}
	
	
	private void
	hideLoading() throws Exception
	{
		eventBus.post(100, false);
	}
	
	
	public void
	submitPlace(final int _distance, final LatLng _location)
	{
		// Event 100 is posted true before the update; hideLoading and the follow calls later post
		// it false, as does a refused or failed update.
		eventBus.post(100, true);
		location = _location;
		AppUtils.hash(place.resultId + "SIGNING_SALT_PLACEHOLDER");
		
		// With no new upload, the existing picture URL is kept.
		place.pictureUrl = (photoUrl != null ? photoUrl : place.pictureUrl);
		place.name = ((EditPlaceFragment) view).getNameEdit().getText().toString();
		place.description = ((EditPlaceFragment) view).getDescriptionEdit().getText().toString();
		
		// Coordinates and radius are stored as strings; for example, radius 250 is sent as "250".
		place.latitude = String.valueOf(this.location.latitude);
		place.longitude = String.valueOf(this.location.longitude);
		place.distance = String.valueOf(_distance);
		
		api.apiService
			.updatePlace(place)
			.compose(SchedulerTransformers.applySchedulers())
			.subscribe(
				_response -> {
					onSaveResponse(
						_response);
				},
				_throw -> {
					onSaveError(_throw);
				});
	}
	
	
	@Override
	public void onEnter()
	{
		view.accept(this);
	}
	
	
	public void onSaveError(Throwable _throwable)
		throws Exception
	{
		((EditPlaceFragment) view).showErrorToast(_throwable.getLocalizedMessage());
		hideLoading();
	}
	
	
	public void onSaveResponse(ApiResponse _response) throws Exception
	{
		// Follow and unfollow run only after a successful update, using the chip group's checked
		// and unchecked users. Each of them posts the loading flag false.
		if (_response.success)
		{
			((EditPlacePresenterImpl) ((EditPlaceFragment) view).presenter)
				.followUsers(((EditPlaceFragment) view).usersChipGroup.getCheckedUsersList());
			((EditPlacePresenterImpl) ((EditPlaceFragment) view).presenter)
				.unfollowUsers(((EditPlaceFragment) view).usersChipGroup.getUncheckedUsersList());
		}
		else
		{
			((EditPlaceFragment) view).showErrorToast(_response.error);
			hideLoading();
		}
	}
	
	
	/**
	 * Works like unfollowUsers but calls followPlace. It posts the loading flag false without
	 * waiting for the requests.
	 */
	public void followUsers(List<String> users)
	{
		Iterator<String> iterator = users.iterator();
		while (iterator.hasNext())
		{
			String user = iterator.next();
			
			String signature = CommonUtils.sign(user, "SIGNING_SALT_PLACEHOLDER");
			api.apiService
			.followPlace(user, signature, place.resultId)
			.compose(SchedulerTransformers.applySchedulers())
			.subscribe(
				_response -> Log.d("FOLLOW98", _response.success + " - by id" + user),
				_throw -> Log.d("FOLLOW98", _throw.getLocalizedMessage())
			);
		}
		
		eventBus.post(100, false);
	}
	
	public void uploadPhoto(String photoPath)
	{
		eventBus.post(100, true);
		
		File imageFile = new File(photoPath);
		// A missing file clears the loading flag at once and sends nothing.
		if (!imageFile.exists())
		{
			eventBus.post(100, false);
			return;
		}
		
		// A response shorter than 9 characters throws in substring and ends in the error handler.
		api.uploadFile(imageFile)
		.subscribe(resp -> {
			// The first 9 characters of the response precede the image URL
			resp = resp.substring(9, resp.length());
			if (!TextUtils.isEmpty(resp))
			{
				if (Patterns.WEB_URL.matcher(resp).matches())
				{
					// The URL is kept for the next submitPlace and shown right away. The place
					// itself changes only when it is saved.
					photoUrl = resp;
					((EditPlaceFragment) view).loadImage(resp);
					eventBus.post(100, false);
				}
				else
				{
					((EditPlaceFragment) view).showMessageToast(resp);
					hideLoading();
				}
			}
			else
			{
				((EditPlaceFragment) view).showMessageToast("Unknown error");
				hideLoading();
			}
		}, _throw -> {
			((EditPlaceFragment) view).showMessageToast(_throw.getLocalizedMessage());
			hideLoading();
		});
	}
	
}
