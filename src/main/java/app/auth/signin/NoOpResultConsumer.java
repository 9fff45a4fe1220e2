/*
 * Singleton Rx consumer that takes an ApiResponse and ignores it, so the request's result is
 * dropped; other types fail the cast.
 */
package app.auth.signin;

import app.model.ApiResponse;

import io.reactivex.functions.Consumer;

public final class NoOpResultConsumer implements Consumer {
    public static final NoOpResultConsumer INSTANCE = new NoOpResultConsumer();

    private NoOpResultConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        ApiResponse response = (ApiResponse) obj;
    }
}
