package app.ui.profile2;

import f.c.c.f_2;

/**
 * Ignores errors.
 */
public final class PresenterErrorIgnorer
        implements f_2 {
    public static final PresenterErrorIgnorer INSTANCE;

    private PresenterErrorIgnorer() {
    }

    @Override
    public final void accept(Object object) {
        // The cast fails for a non-Throwable argument; any Throwable passed in is silently
        // discarded.
        Throwable throwable = (Throwable) object;
    }

    static {
        INSTANCE = new PresenterErrorIgnorer();
    }
}
