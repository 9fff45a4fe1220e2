package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's API request. The VK API can't be reached: users.get answers with the
 * profile of the account that signed in through the stand-in sign-in (see VKSdk), every other
 * call with an API error. The listener is called on the main thread.
 */
public class VKRequest {

    public final String methodName;
    public final VKParameters parameters;
    public VKRequestListener requestListener;
    private boolean cancelled;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters == null ? new VKParameters() : parameters;
    }

    public void executeWithListener(VKRequestListener listener) {
        this.requestListener = listener;
        cancelled = false;
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    /** Sends the request again, with the same listener. */
    public void repeat() {
        executeWithListener(requestListener);
    }

    /** Cancels the request: the listener gets VKError.VK_CANCELED instead of the answer. */
    public void cancel() {
        cancelled = true;
        VKError error = new VKError(VKError.VK_CANCELED);
        error.request = this;
        if (requestListener != null) {
            requestListener.onError(error);
        }
    }

    private void answer() {
        if (cancelled || requestListener == null) {
            return;
        }
        JSONObject profile = VKSdk.currentProfile();
        // Parameters such as user_ids or fields are ignored: the signed-in profile comes back
        // whatever they ask, unlike the VK API.
        if ("users.get".equals(methodName) && profile != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("response", new JSONArray().put(profile));
                requestListener.onComplete(new VKResponse(this, json));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        VKError apiError = new VKError(5);
        apiError.errorMessage = "User authorization failed";
        apiError.request = this;
        VKError error = new VKError(VKError.VK_API_ERROR);
        error.apiError = apiError;
        error.request = this;
        requestListener.onError(error);
    }

    /**
     * Stand-in for the VK SDK's request listener.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
