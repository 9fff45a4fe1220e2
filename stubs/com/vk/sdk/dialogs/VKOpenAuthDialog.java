package com.vk.sdk.dialogs;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the VK SDK's sign-in web dialog (its sign-in page can't be reached here): the two
 * answers of its error prompt, load the page again or give up with a cancelled result.
 */
public class VKOpenAuthDialog {

    public Activity activity;
    public WebView webView;
    public String url;

    /**
     * Stand-in for the dialog's page client, which keeps the dialog it belongs to.
     */
    public static class OAuthWebViewClient {
        public VKOpenAuthDialog vkOpenAuthDialog;
    }

    public static void loadPage(VKOpenAuthDialog dialog) {
        if (dialog.webView != null && dialog.url != null) {
            dialog.webView.loadUrl(dialog.url);
        }
    }

    public static void finish(VKOpenAuthDialog dialog) {
        if (dialog.activity != null) {
            dialog.activity.setResult(Activity.RESULT_CANCELED);
            dialog.activity.finish();
        }
    }
}
