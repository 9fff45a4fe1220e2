/*
 * Stateless shared Consumer that casts each value to ApiResponse and discards it; onRegistered
 * passes it as the success handler of updateFcmToken.
 */
package app.signup;

import app.model.ApiResponse;

import io.reactivex.functions.Consumer;

public final class NoOpRegisterResultConsumer implements Consumer {
    public static final NoOpRegisterResultConsumer INSTANCE = new NoOpRegisterResultConsumer();

    private NoOpRegisterResultConsumer() {

    }

    @Override
    public final void accept(Object value) {
        ApiResponse response = (ApiResponse) value;
    }
}
