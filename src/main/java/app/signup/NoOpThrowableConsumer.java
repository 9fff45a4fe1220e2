/*
 * Discard-only Throwable Consumer, paired with NoOpResultConsumer as the updateFcmToken error
 * handler in onRegisteredWithoutConfirm.
 */
package app.signup;

import io.reactivex.functions.Consumer;

public final class NoOpThrowableConsumer implements Consumer {
    public static final NoOpThrowableConsumer INSTANCE = new NoOpThrowableConsumer();

    private NoOpThrowableConsumer() {

    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
    }
}
