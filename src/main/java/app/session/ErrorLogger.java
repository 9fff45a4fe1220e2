/*
 * Stateless singleton RxJava consumer, used as an error callback, that accepts any value and does
 * nothing with it.
 */
package app.session;

import io.reactivex.functions.Consumer;

public final class ErrorLogger implements Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {}

    // Errors are ignored.
    @Override
    public final void accept(Object o) {
    }
}
