package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the VK SDK (its sign-in server can't be reached). Sign-in opens
 * {@link VKServiceActivity}, which ends cancelled unless a test has called
 * {@link #setSignedInAccount}; the granted token is then handed to the callback.
 */
public class VKSdk {

    /** The request code of the sign-in activity. */
    public static final int LOGIN_REQUEST_CODE = 7001;

    private static Context context;

    /** The account the stand-in sign-in grants, or null: then sign-in ends cancelled. */
    static VKAccessToken account;
    /** The account's profile, as users.get answers it. */
    static JSONObject accountProfile;
    /** The token of the last finished sign-in. */
    static VKAccessToken currentToken;

    /**
     * Only keeps the context; the VK SDK also reads the app id from resources.
     */
    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * The test's call: sets the account that the next sign-in grants, with its e-mail and name;
     * a null userId clears it.
     */
    public static void setSignedInAccount(String userId, String email, String firstName, String lastName) {
        if (userId == null) {
            account = null;
            accountProfile = null;
            return;
        }
        VKAccessToken token = new VKAccessToken();
        token.userId = userId;
        token.email = email;
        // A made-up token from the user id, not one VK issues; currentProfile matches sign-ins on
        // it.
        token.accessToken = "vk-token-" + userId;
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", userId);
            profile.put("first_name", firstName);
            profile.put("last_name", lastName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        account = token;
        accountProfile = profile;
    }

    /** The profile of the signed-in user (users.get), or null when no sign-in has finished. */
    public static JSONObject currentProfile() {
        if (currentToken == null || account == null || !account.accessToken.equals(currentToken.accessToken)) {
            return null;
        }
        return accountProfile;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, VKServiceActivity.class);
        intent.putExtra(VKServiceActivity.EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Handles the sign-in activity's result: the token on success, VKError.VK_CANCELED otherwise.
     * Returns false for other request codes.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(VKServiceActivity.EXTRA_TOKEN)) {
            VKAccessToken token = new VKAccessToken();
            token.accessToken = data.getStringExtra(VKServiceActivity.EXTRA_TOKEN);
            token.userId = data.getStringExtra(VKServiceActivity.EXTRA_USER_ID);
            token.email = data.getStringExtra(VKServiceActivity.EXTRA_EMAIL);
            // Held only in memory, so a new process starts signed out, whereas the VK SDK saves
            // its token.
            currentToken = token;
            if (callback != null) {
                callback.onResult(token);
            }
        } else if (callback != null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
