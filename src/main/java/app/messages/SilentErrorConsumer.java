package app.messages;

import io.reactivex.functions.Consumer;

public final class SilentErrorConsumer implements Consumer {
    public final static SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    private SilentErrorConsumer() {
    }

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
    }
}
