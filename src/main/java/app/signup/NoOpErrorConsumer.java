/*
 * Stateless shared Consumer that casts each value to Throwable and drops it; onRegistered uses it
 * for updateFcmToken errors.
 */
package app.signup;

import io.reactivex.functions.Consumer;

public final class NoOpErrorConsumer implements Consumer {
    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
    }

    private NoOpErrorConsumer() {

    }
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();
}
