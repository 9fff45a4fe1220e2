/*
 * Sign-in reaches no server: it opens FacebookActivity, and the registered callback gets onSuccess
 * only for RESULT_OK with a token extra, and onCancel otherwise; it never gets onError, which the
 * Facebook SDK uses for failed sign-ins.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook Login (its sign-in server can't be reached). Sign-in opens
 * {@link FacebookActivity} from the fragment's activity; it ends cancelled unless a test has
 * called {@link #setSignedInAccount}. The registered callback gets the result through the
 * callback manager.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static String accountUserId;
    private static String accountName;
    private static String accountEmail;

    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The test's call: sets the account that the next sign-in grants, with its name and e-mail
     * (null for an account without one); a null userId clears it.
     */
    public static void setSignedInAccount(String userId, String name, String email) {
        accountUserId = userId;
        accountName = name;
        accountEmail = email;
    }

    /** The token the stand-in sign-in grants, or null when no account is set. */
    public static AccessToken signedInToken() {
        return accountUserId == null ? null : new AccessToken("fb-token-" + accountUserId, accountUserId);
    }

    /**
     * The "me" reply for the token: the requested fields (comma-separated) that the account has;
     * null when the token is not the account's.
     */
    public static JSONObject profileFor(AccessToken token, String fields) {
        if (token == null || accountUserId == null || !accountUserId.equals(token.getUserId())) {
            return null;
        }
        Collection<String> wanted = new ArrayList<>();
        if (fields != null) {
            for (String field : fields.split(",")) {
                wanted.add(field.trim());
            }
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", accountUserId);
            if (wanted.contains("name") && accountName != null) {
                me.put("name", accountName);
            }
            if (wanted.contains("email") && accountEmail != null) {
                me.put("email", accountEmail);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    /**
     * Only drops the token kept here; the Facebook SDK's logOut also clears the app-wide current
     * access token and profile.
     */
    public void logOut() {
        currentAccessToken = null;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && data != null
                            && data.hasExtra(FacebookActivity.EXTRA_TOKEN)) {
                        currentAccessToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                                data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
                        callback.onSuccess(new LoginResult(currentAccessToken));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }
}
