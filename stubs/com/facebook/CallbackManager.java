package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Stand-in for Facebook's callback manager: hands activity results to the callbacks registered
 * for their request codes.
 */
public interface CallbackManager {

    /** Returns true when a callback was registered for the request code. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
