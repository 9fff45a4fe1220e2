/*
 * Shared RxJava consumer that casts each result to ApiResponse and discards it; logout uses it for
 * the token-update reply.
 */
package app.ui.profile2;

import app.model.ApiResponse;

import io.reactivex.functions.Consumer;

/**
 * Result ignorer
 */
public final class ResultIgnorer implements Consumer {
    public static final ResultIgnorer INSTANCE = new ResultIgnorer();

    private ResultIgnorer() {

    }

    @Override
    public final void accept(Object o) {
        ApiResponse value = (ApiResponse) o;
        // Ignore
    }
}
