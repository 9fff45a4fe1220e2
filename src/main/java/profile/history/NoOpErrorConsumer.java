/*
 * Shared, stateless RxJava consumer that casts each value to Throwable and discards it, so any
 * error it handles is dropped silently.
 */
package profile.history;

import io.reactivex.functions.Consumer;

/**
 * Ignores errors.
 */
public final class NoOpErrorConsumer
        implements Consumer<Object> {
    public static final NoOpErrorConsumer INSTANCE;

    private NoOpErrorConsumer() {
    }

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
    }

    static {
        INSTANCE = new NoOpErrorConsumer();
    }
}
