/*
 * Loads the places of the user delivered on event 220 and hands them to PlacesFragment. onEnter
 * subscribes to that event, and each delivery stores the user and calls loadPlaces. loadPlaces
 * compares ids to choose between the signed-in profile's places and another user's places. Event
 * 100 is posted true before each request and false when it ends, and an empty list only stops the
 * refresh indicator.
 */
package app.ui.places;

import app.events.RxEventBus;
import app.model.AppPreferences;
import app.model.UserDetails;
import app.network.ApiRepository;
import app.network.SchedulerTransformers;
import app.nav.TabCallback;
import app.util.AppUtils;

import common.util.CommonUtils;

public class PlacesPresenter implements TabCallback {

  /**
   * Every callback casts this to PlacesFragment, so only that class can serve as the view.
   */
  public PlacesView view;
  public RxEventBus eventBus;
  public ApiRepository api;
  public UserDetails user;

  public PlacesPresenter(PlacesView view) {
    this.view = view;
    eventBus = RxEventBus.getInstance();
    api = ApiRepository.getInstance();
  }

  @Override
  public void onLeave() {

  }

  @Override
  public void onEnter() {
    // Each value on event 220 is cast to UserDetails; a value of any other type fails the cast.
    eventBus.subscribeLast(220, this, (res) -> {
      user = (UserDetails) res;
      loadPlaces();
    });
  }

  /**
   * Requires user to be set. Event 100 is posted true before the request and false on completion or error.
   */
  public void loadPlaces() {
    eventBus.post(100, true);
    ((PlacesFragment) view).setRefreshing(true);
    // If resultId equals the stored profile id, the own-places request is made, signed with
    // CommonUtils.sign; any other id goes to getUserPlaces.
    if (user.resultId.equals(AppPreferences.getProfileId())) {
      String profileId = AppPreferences.getProfileId();
      api.apiService.getMyPlaces(profileId, CommonUtils.sign(profileId, "API_SALT_PLACEHOLDER"))
          .compose(SchedulerTransformers.applyListSchedulers())
          .subscribe(
          value -> {
            // An empty list only stops the spinner. The LOADING state that setRefreshing(true) set
            // keeps the data layout hidden, and the previous adapter stays in place.
            if (value.isEmpty()) {
              ((PlacesFragment) view).setRefreshing(false);
            } else {
              ((PlacesFragment) view).showPlaces(value);
            }
          },
          error -> {
            ((PlacesFragment) view).setRefreshing(false);
            // RxJava does not call onComplete after onError, so the error path clears event 100
            // itself.
            eventBus.post(100, false);
          },
          () -> eventBus.post(100, false));
    } else {
      // Other users' places use a different signature: hash over the user id with the salt
      // appended, not sign over the profile id.
      final String signature = AppUtils.hash(user.resultId + "API_SALT_PLACEHOLDER");
      // Results and errors are handled the same way as in the own-places branch.
      api.apiService.getUserPlaces(user.resultId, signature)
          .compose(SchedulerTransformers.applyListSchedulers())
          .subscribe(
          value -> {
            if (value.isEmpty()) {
              ((PlacesFragment) view).setRefreshing(false);
            } else {
              ((PlacesFragment) view).showPlaces(value);
            }
          },
          error -> {
            ((PlacesFragment) view).setRefreshing(false);
            eventBus.post(100, false);
          },
          () -> eventBus.post(100, false));
    }
  }
}
