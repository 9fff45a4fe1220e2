/*
 * Drives the add-place screen: it loads the user's friends into the chip group, uploads picked
 * photos, places the marker for a location delivered over the event bus and submits the new place.
 * Requests go through the shared ApiRepository, and progress is signalled by posting true to event
 * id 100 when work starts and false when it ends. savePlace needs a marker placed by setLocation
 * and stores the server's id in newPlaceId, which followPlaces then sends for each checked user
 * before posting event 199.
 */
package app.addplace;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.UserDetails;
import app.model.event.Event;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import app.util.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import com.eldevan.map.App;
import com.eldevan.map.R;
import com.google.android.gms.maps.model.LatLng;

import common.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link AddPlacePresenter}.
 */
public class AddPlacePresenterImpl implements AddPlacePresenter {
    public AddPlaceView view;
    public RxEventBus eventBus;
    public LatLng selectedLocation;
    /**
     * Set only when an upload returns a web URL; stays null if no photo was uploaded and is then
     * sent as the event's pictureUrl.
     */
    public String imageUrl;
    public ApiRepository repository;
    /**
     * Empty until savePlace gets a successful response; followPlaces must run only after that.
     */
    public String newPlaceId = "";
    /**
     * Toggled by the fragment's visibility row and sent as publicFlag.
     */
    public boolean isPublic = true;

    public AddPlacePresenterImpl(AddPlaceView view) {
        this.view = view;
        eventBus = RxEventBus.getInstance();
        repository = ApiRepository.getInstance();
    }

    @Override
    public void onLeave() {
        eventBus.unregister(this);
    }

    @Override
    public void onEnter() {
        view.accept(this);
        String profileId = CommonUtils.getProfileId(true,eventBus, 100);
        String sign = CommonUtils.sign(profileId,"YOUR_API_SALT");
        // Only the completion path posts false to event 100; an error only shows a toast.
        repository.getFriends(profileId, sign).subscribe(response -> {
            // leave out the user with id "10"
            List<UserDetails> filtered = new ArrayList<>();
            for (UserDetails user : response) {
                if (!user.resultId.equals("10")) {
                    filtered.add(user);
                }
            }
            ((AddPlaceFragment) view).trackedUsersChipGroup.setUsers(filtered);
        }, throwable -> ((AddPlaceFragment) view).showLoadError(throwable.getLocalizedMessage()),
                () -> {
            eventBus.post(100, false);
        });
    }

    /**
     * Sends one followPlace request per user, signed with that user's id, carrying newPlaceId and
     * logging each result; the two events are posted at once without waiting for the requests, and
     * are posted even for an empty list.
     */
    public void followPlaces(List<String> usersList) {
        for (String user : usersList) {
            String sign = CommonUtils.sign(user, "YOUR_API_SALT");
            this.repository.apiService.followPlace(user, sign, newPlaceId).compose(SchedulerTransformers.applySchedulers()).subscribe(follow -> {
                Log.d("FOLLOW98",follow.success+" - by id"+user);
            }, err ->Log.d("FOLLOW98",err.getLocalizedMessage()));
        }
        eventBus.post(100,false);
        eventBus.post(199, null);

    }

    // Uploads the image and shows it once the server answers with its URL
    public void uploadImage(String filePath) {
        // The start signal is posted before the file check, so the early return must post false
        // again.
        eventBus.post(100, true);
        File file = new File(filePath);
        if (!file.exists()) {
            eventBus.post(100, false);
            return;
        }

        repository.uploadFile(file).subscribe(
                urlString -> {
                    // Everything after the first nine characters is treated as the reply, so a
                    // 12-character response leaves its last 3. A web URL is stored and shown, any
                    // other non-empty text is shown as an error, and every branch posts false to
                    // event 100.
                    String message = urlString.substring(9, urlString.length());
                    if (!TextUtils.isEmpty(message)) {
                        if (Patterns.WEB_URL.matcher(message).matches()) {
                            imageUrl = message;
                            ((AddPlaceFragment) view).loadImage(imageUrl);
                            eventBus.post(100, false);
                        } else {
                            // message from server
                            ((AddPlaceFragment) view).showUploadError(message);
                            eventBus.post(100, false);
                        }
                    } else {
                        ((AddPlaceFragment) view).showUploadError("Unknown error");
                        eventBus.post(100, false);
                    }
                }, throwable -> {
                    ((AddPlaceFragment) view).showUploadError(throwable.getLocalizedMessage());
                    eventBus.post(100, false);
                }
        );


    }


    /**
     * Replaces whatever is on the map with one draggable marker, then draws the radius circle,
     * zooms to level 15 and installs the drag listener. When the map is not ready, the location is
     * still stored but nothing is drawn.
     */
    public void setLocation(Object latLng) throws Exception {
        selectedLocation = (LatLng) latLng;
        AddPlaceFragment fragment = (AddPlaceFragment) view;
        GoogleMap map = fragment.map;
        if (map != null) {
            // clear() removes the previous marker and circle as well.
            map.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(selectedLocation);
            markerOptions.draggable(true);
            fragment.marker = fragment.map.addMarker(markerOptions);
            fragment.drawCircle();
            fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, 15.0F));
            fragment.map.setOnMarkerDragListener(new MarkerDragListener(fragment));
        }
    }

    /**
     * The event value is not read; all inputs come from the fragment's fields.
     */
    public void savePlace(Object value) throws Exception {
        AddPlaceFragment fragment = (AddPlaceFragment) view;
        String name = fragment.nameEditText.getText().toString();
        String description = fragment.descriptionEditText.getText().toString();

        // Both text fields must be non-empty and a marker must exist; failing either returns
        // before event 100 is posted, so no start signal is left unanswered.
        if(name.isEmpty() || description.isEmpty()){
            CommonUtils.showToast(fragment, R.string.fragment_add_place_need_all_fields, App.instance, Toast.LENGTH_LONG);
            return;
        }

        AddPlacePresenterImpl presenter = (AddPlacePresenterImpl) fragment.presenter;
        int radius = fragment.radius;
        if (fragment.marker == null) {
            return;
        }
        // Takes the marker position, which may differ from selectedLocation after a drag, and
        // overwrites selectedLocation with it.
        LatLng position = fragment.marker.getPosition();

        presenter.eventBus.post(100, true);

        // store the selected location
        presenter.selectedLocation = position;

        AppUtils.hash(AppPreferences.getProfileId() + "YOUR_API_SALT");

        Event event = new Event();
        event.resultId = AppPreferences.getProfileId();
        event.pictureUrl = presenter.imageUrl;
        event.name = name;
        // Coordinates and radius are sent as strings; a radius of 250 becomes distance "250".
        event.publicFlag = presenter.isPublic ? "1": "0";
        event.description = description;

        event.latitude = String.valueOf(presenter.selectedLocation.latitude);
        event.longitude = String.valueOf(presenter.selectedLocation.longitude);
        event.distance = String.valueOf(radius);

        // On success the returned id is saved before followPlaces runs, and followPlaces posts the
        // closing false to event 100; both failure paths post it here.
        presenter.repository.apiService.newPlace(event).compose(SchedulerTransformers.applySchedulers()).subscribe(response -> {
            if (response.success) {
                presenter.newPlaceId = response.resultId;
                AddPlaceFragment placeFragment = (AddPlaceFragment) presenter.view;
                ((AddPlacePresenterImpl) placeFragment.presenter).followPlaces(placeFragment.trackedUsersChipGroup.getCheckedUsersList());
            } else {
                ((AddPlaceFragment) presenter.view).showError(response.error);
                presenter.eventBus.post(100, false);
            }
        }, throwable -> {
            ((AddPlaceFragment) presenter.view).showError(throwable.getLocalizedMessage());
            presenter.eventBus.post(100, false);
        });
    }

}
