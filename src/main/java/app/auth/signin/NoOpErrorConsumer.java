/*
 * Singleton Rx consumer that takes a Throwable and ignores it; a non-Throwable argument fails the
 * cast.
 */
package app.auth.signin;

import io.reactivex.functions.Consumer;

public final class NoOpErrorConsumer implements Consumer {
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    private NoOpErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
    }
}
