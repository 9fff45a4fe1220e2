package app.auth.signin;

import app.model.BaseResponse;

import f.c.c.f_2;

/**
 * Discards the response. Passed as the result handler for the token update after social sign-in.
 */
public final class NoOpResultConsumer implements f_2 {
    public static final NoOpResultConsumer INSTANCE = new NoOpResultConsumer();

    private NoOpResultConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        BaseResponse response = (BaseResponse) obj;
    }
}
