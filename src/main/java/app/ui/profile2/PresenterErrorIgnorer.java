/*
 * Shared, stateless RxJava error consumer that casts each value to Throwable and drops it, so a
 * non-Throwable would throw ClassCastException.
 */
package app.ui.profile2;

import io.reactivex.functions.Consumer;

/**
 * Ignores errors.
 */
public final class PresenterErrorIgnorer
        implements Consumer {
    public static final PresenterErrorIgnorer INSTANCE;

    private PresenterErrorIgnorer() {
    }

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
    }

    static {
        INSTANCE = new PresenterErrorIgnorer();
    }
}
