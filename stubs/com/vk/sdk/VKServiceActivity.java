package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the VK SDK's sign-in activity: no sign-in page can be reached, so it finishes at
 * once, granting the account a test set with VKSdk.setSignedInAccount, or cancelled.
 */
public class VKServiceActivity extends Activity {

    public static final String EXTRA_SCOPE = "vk_scope";
    public static final String EXTRA_TOKEN = "vk_access_token";
    public static final String EXTRA_USER_ID = "vk_user_id";
    public static final String EXTRA_EMAIL = "vk_email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requested scope is ignored; the VK SDK asks the user to grant it.
        VKAccessToken account = VKSdk.account;
        if (account != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_TOKEN, account.accessToken);
            data.putExtra(EXTRA_USER_ID, account.userId);
            data.putExtra(EXTRA_EMAIL, account.email);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
