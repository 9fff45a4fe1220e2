/*
 * Discard-only ApiResponse Consumer, used as the updateFcmToken result handler in
 * onRegisteredWithoutConfirm; a non-ApiResponse value throws ClassCastException.
 */
package app.signup;

import app.model.ApiResponse;

import io.reactivex.functions.Consumer;

public final class NoOpResultConsumer implements Consumer {
    @Override
    public final void accept(Object value) {
        ApiResponse response = (ApiResponse) value;
    }

    private NoOpResultConsumer() {

    }

    public static final NoOpResultConsumer INSTANCE = new NoOpResultConsumer();
}
