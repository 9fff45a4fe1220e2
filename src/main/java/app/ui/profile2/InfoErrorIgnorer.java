package app.ui.profile2;

import f.c.c.f_2;

/**
 * Ignores errors.
 */
public final class InfoErrorIgnorer
        implements f_2 {
    public static final InfoErrorIgnorer INSTANCE;

    private InfoErrorIgnorer() {
    }

    @Override
    public final void accept(Object object) {
        // The cast fails for a non-Throwable argument; otherwise the error is silently discarded.
        Throwable throwable = (Throwable) object;
    }

    static {
        INSTANCE = new InfoErrorIgnorer();
    }
}
