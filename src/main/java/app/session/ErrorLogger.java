package app.session;

import f.c.c.f_2;

/**
 * Stateless singleton error consumer; any stream using it drops its errors.
 */
public final class ErrorLogger implements f_2 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {}

    // Errors are ignored.
    @Override
    public final void accept(Object o) {
    }
}
