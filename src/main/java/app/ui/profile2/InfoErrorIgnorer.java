/*
 * Shared RxJava error consumer that casts each value to Throwable and discards it; logout passes
 * it so token-update failures are dropped.
 */
package app.ui.profile2;

import io.reactivex.functions.Consumer;

/**
 * Ignores errors.
 */
public final class InfoErrorIgnorer
        implements Consumer {
    public static final InfoErrorIgnorer INSTANCE;

    private InfoErrorIgnorer() {
    }

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
    }

    static {
        INSTANCE = new InfoErrorIgnorer();
    }
}
