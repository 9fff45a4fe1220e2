/*
 * Base activity for single-container navigation driven by event codes on RxEventBus. onCreate
 * builds an EventRouter, which installs a fresh bus and subscribes the activity to codes. These
 * codes toggle the progress bar, toolbar and bottom navigation, open screens, go back, or switch
 * to AuthActivity. pushFragment adds a screen to the activity's own backStack list, while
 * resetFragments makes the new fragment its sole entry. Back presses unwind that list, and
 * onDestroy empties the bus.
 */
package app.nav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.events.RxEventBus;
import app.addplace.AddPlaceFragment;
import app.ui.browser.BrowserFragment;
import app.ui.contacts.ContactsFragment;
import dialogs.DialogsFragment;
import app.editplace.EditPlaceFragment;
import findlocation.FindLocationFragment;
import app.friends.FriendsFragment;
import profile.history.HistoryFragment;
import app.intro.IntroFragment;
import app.invite.InviteFriendFragment;
import app.map.MapFragment;
import app.messages.MessagesFragment;
import app.ui.places.PlacesFragment;
import app.ui.profile.ProfileEditFragment;
import app.ui.profile2.ProfileInfoFragment;
import app.search.result.SearchResultFragment;
import app.search.user.SearchUserFragment;
import app.auth.signin.SignInFragment;
import app.ui.signin.type.SignTypeFragment;
import app.ui.signin.signup.SignUpFragment;
import app.tracking.UserFragment;
import app.visibility.VisibilityStatusFragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.eldevan.map.R;
import com.eldevan.map.ui.auth.AuthActivity;

import java.util.ArrayList;

public abstract class BaseNavActivity extends AppCompatActivity {

    /**
     * Obtained at construction. Each navigation call starts a new transaction from it and keeps
     * that transaction in fragmentTransaction.
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();
    public FragmentTransaction fragmentTransaction;
    /**
     * Tag of the fragment last shown, set by pushFragment and resetFragments; onBackPressed
     * compares it with the map and sign-type tags.
     */
    public String currentTag;
    /**
     * Time in ms of the previous back press on a root screen, used for the two-press exit window.
     */
    public long lastBackPressTime;

    /**
     * Navigation history kept by this class, separate from the FragmentManager back stack; the
     * last entry is the fragment on screen.
     */
    public ArrayList<BaseNavFragment> backStack = new ArrayList<>();
    public EventRouter eventRouter;

    public abstract int getContainerId();

    public abstract Toolbar getToolbar();

    public abstract AHBottomNavigation getBottomNavigation();

    public abstract ProgressBar getProgressBar();

    public String getCurrentTag(){
        return currentTag;
    }

    public EventRouter getEventRouter(){
        return eventRouter;
    }

    @Override
    public void onBackPressed() {
        // With one entry, back either exits or switches tabs. On the map or sign-type root, a
        // second press within 2000 ms of the first finishes the activity. For example, a press at
        // 10000 shows the toast, and one at 11500 finishes because 10000 + 2000 > 11500. The time
        // is stored after either branch.
        if (backStack.size() == 1){
            if (currentTag.equals(MapFragment.TAG) || currentTag.equals(SignTypeFragment.TAG)) {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_LONG).show();
                }
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // On any other root screen, back selects bottom navigation item index 2 instead of
                // exiting.
                getBottomNavigation().setCurrentItem(2);
            }
        }else {
            navigateBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventRouter = new EventRouter(this);
    }

    public class EventRouter {

        public BaseNavActivity activity;
        public RxEventBus bus;

        /**
         * Assigning a new RxEventBus to the static instance makes every later getInstance call,
         * from any class, reach this activity's bus. Handlers use subscribeLast, so each gets the
         * latest payload for its code, and they run on the main thread.
         */
        public EventRouter(BaseNavActivity activity){
            this.activity = activity;
            RxEventBus.instance = new RxEventBus();
            bus = RxEventBus.instance;
            // Event codes posted through RxEventBus
            bus.subscribeLast(100, activity, o -> {
                if (getProgressBar() != null){
                    getProgressBar().setVisibility(((Boolean)o)?View.VISIBLE:View.GONE);
                }
            });
            bus.subscribeLast(101, activity, o -> {
                if (getToolbar() != null){
                    getToolbar().setVisibility(((Boolean)o)?View.VISIBLE:View.GONE);
                }
            });
            bus.subscribeLast(102, activity, o -> {
                if (getBottomNavigation() != null){
                    getBottomNavigation().setVisibility(((Boolean)o)?View.VISIBLE:View.GONE);
                }
            });
            // Code 199 goes back one screen, the same way navigateBack does.
            bus.subscribeLast(199, activity, o -> backFrom(this.activity));
            // Codes that call resetTo open top-level screens and clear the history; codes that
            // call pushTo stack a screen that back can return from.
            bus.subscribeLast(211, activity, o -> {
                resetTo(this.activity, this.activity.getContainerId(), new SignTypeFragment(), SignTypeFragment.TAG);
            });
            bus.subscribeLast(214, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new SignInFragment(), SignInFragment.TAG);
            });
            bus.subscribeLast(224, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new IntroFragment(), IntroFragment.TAG);
            });
            bus.subscribeLast(212, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new SignUpFragment(), SignUpFragment.TAG);
            });
            bus.subscribeLast(213, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new app.signup.SignUpFragment(), app.signup.SignUpFragment.TAG);
            });
            bus.subscribeLast(223, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new BrowserFragment(), BrowserFragment.FRAGMENT_TAG);
            });
            bus.subscribeLast(203, activity, o -> {
                resetTo(this.activity, this.activity.getContainerId(), new FriendsFragment(), FriendsFragment.TAG);
            });
            bus.subscribeLast(217, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new FindLocationFragment(), FindLocationFragment.TAG);
            });
            bus.subscribeLast(207, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new SearchUserFragment(), SearchUserFragment.TAG);
            });
            bus.subscribeLast(208, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new SearchResultFragment(), SearchResultFragment.TAG);
            });
            bus.subscribeLast(210, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new UserFragment(), UserFragment.TAG);
            });
            bus.subscribeLast(209, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new InviteFriendFragment(), InviteFriendFragment.TAG);
            });
            bus.subscribeLast(205, activity, o -> {
                resetTo(this.activity, this.activity.getContainerId(), new DialogsFragment(), DialogsFragment.TAG);
            });
            // Code 216 only shows a toast and changes no screen.
            bus.subscribeLast(216, activity, o -> {
                Toast.makeText(this.activity, getString(R.string.feature_is_not_available) , Toast.LENGTH_LONG).show();
            });
            bus.subscribeLast(206, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new MessagesFragment(), MessagesFragment.TAG);
            });
            bus.subscribeLast(200, activity, o -> {
                resetTo(this.activity, this.activity.getContainerId(), new MapFragment(), MapFragment.TAG);
            });
            bus.subscribeLast(219, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new AddPlaceFragment(), AddPlaceFragment.TAG);
            });
            bus.subscribeLast(221, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new EditPlaceFragment(), EditPlaceFragment.TAG);
            });
            bus.subscribeLast(204, activity, o -> {
                resetTo(this.activity, this.activity.getContainerId(), new ContactsFragment(), ContactsFragment.FRAGMENT_TAG);
            });
            bus.subscribeLast(201, activity, o -> {
                resetTo(this.activity, this.activity.getContainerId(), new ProfileInfoFragment(), ProfileInfoFragment.FRAGMENT_TAG);
            });
            bus.subscribeLast(220, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new PlacesFragment(), PlacesFragment.TAG);
            });
            bus.subscribeLast(218, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new VisibilityStatusFragment(), VisibilityStatusFragment.TAG);
            });
            bus.subscribeLast(202, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new ProfileEditFragment(), ProfileEditFragment.TAG);
            });
            bus.subscribeLast(225, activity, o -> {
                pushTo(this.activity, this.activity.getContainerId(), new HistoryFragment(), HistoryFragment.FRAGMENT_TAG);
            });
            bus.subscribeLast(215, activity, o -> {
                // Code 215 opens AuthActivity with CLEAR_TOP and NEW_TASK and finishes this
                // activity.
                Intent intent = new Intent(BaseNavActivity.this, AuthActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            });
        }

        /**
         * Sends the code with a null payload, which the bus turns into a plain Object; suited to
         * codes whose handlers ignore the payload.
         */
        public void postEvent(int eventCode){
            bus.post(eventCode, null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every subject and subscriber record from the bus this activity created.
        RxEventBus bus = eventRouter.bus;
        bus.typedSubjects.clear();
        bus.stickySubjects.clear();
        bus.subscriptions.clear();
    }

    public final void navigateBack() {
        // Removes the top entry, then also takes the new top off, because pushFragment adds it
        // back. For [A, B, C]: C is dropped, B is removed and pushed again, giving [A, B].
        if (backStack.size() > 2) {
            backStack.remove(backStack.size() - 1);
            BaseNavFragment backTo = backStack.get(backStack.size() - 1);
            backStack.remove(backStack.size() - 1);
            // The fragment's getTitle value is passed as the tag, so currentTag becomes that
            // title.
            pushFragment(getContainerId(), backTo, backTo.getTitle());
        } else {
            // With two or fewer entries, the first entry is shown again through resetFragments,
            // leaving [A]. An empty list would throw on get(0).
            BaseNavFragment backTo = backStack.get(0);
            resetFragments(getContainerId(), backTo, backTo.getTitle());
        }
    }

    /**
     * Static helpers that EventRouter handlers call to navigate the given activity.
     */
    public static void backFrom(BaseNavActivity activity){
        activity.navigateBack();
    }

    public static void pushTo(BaseNavActivity activity, int containerId, BaseNavFragment fragment, String tag){
        activity.pushFragment(containerId, fragment, tag);
    }

    public static void resetTo(BaseNavActivity activity, int containerId, BaseNavFragment fragment, String tag){
        activity.resetFragments(containerId, fragment, tag);
    }

    public final void resetFragments(int containerId, BaseNavFragment fragment, String tag) {
        // Pop once for every entry currently in the fragment back stack
        int i = 0;
        // popBackStack only queues a pop and does not lower getBackStackEntryCount at once, so the
        // loop queues one pop per entry present at the start.
        while (true) {
            if (i >= fragmentManager.getBackStackEntryCount()) {
                break;
            }
            fragmentManager.popBackStack();
            i++;
        }
        this.fragmentTransaction = fragmentManager.beginTransaction();
        // Custom enter/exit animations
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // replace removes whatever fragments are in the container and adds this one under the tag.
        fragmentTransaction.replace(containerId, fragment, tag);
        backStack.clear();
        backStack.add(fragment);
        currentTag = tag;
        setTitle(getString(fragment.getTitleResId()));
        // Root screens hide the home/up button; pushFragment shows it.
        setChromeVisible(false);
        invalidateOptionsMenu();
        // commit schedules the transaction to run later on the main thread, after the title and
        // the backStack list above are already updated.
        fragmentTransaction.commit();
    }

    public final void pushFragment(int containerId, BaseNavFragment fragment, String tag) {
        this.fragmentTransaction = fragmentManager.beginTransaction();
        // Custom enter/exit animations
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(containerId, fragment, tag);
        // Adds without checking for duplicates, so pushing the same screen twice leaves two
        // entries.
        backStack.add(fragment);
        currentTag = tag;
        setTitle(fragment.getTitleResId());
        setChromeVisible(true);
        invalidateOptionsMenu();
        fragmentTransaction.commit();
    }

    public final void setChromeVisible(boolean isVisible) {
        // If no action bar is set, getSupportActionBar returns null. The resulting
        // NullPointerException is caught and printed, and the chrome stays unchanged.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isVisible);
            getSupportActionBar().setDisplayShowHomeEnabled(isVisible);
            getSupportActionBar().setHomeButtonEnabled(isVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
