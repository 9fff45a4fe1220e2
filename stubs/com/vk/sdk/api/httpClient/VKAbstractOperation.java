package com.vk.sdk.api.httpClient;

import com.vk.sdk.api.VKError;

/**
 * Stand-in for the VK SDK's background operation: runs once on VKHttpClient's executor and can
 * be cancelled.
 */
public abstract class VKAbstractOperation {

    protected volatile boolean cancelled;

    /** Does the work; VKHttpClient calls it off the main thread. */
    public abstract void start();

    public void cancel() {
        cancelled = true;
    }

    /**
     * Stand-in for the VK SDK's operation listener: the finished operation and its result, or
     * the error.
     */
    public abstract static class VKAbstractCompleteListener {
        public abstract void onComplete(VKAbstractOperation operation, Object response);

        public abstract void onError(VKAbstractOperation operation, VKError error);
    }
}
