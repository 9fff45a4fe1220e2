/*
 * Error handler that discards every throwable it receives. It is used where a failed request
 * should have no visible effect, and one shared INSTANCE serves all callers.
 */
package app.messages;

import io.reactivex.functions.Consumer;

public final class NoOpErrorConsumer implements Consumer<Throwable> {
    public final static NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    private NoOpErrorConsumer() {
    }

    @Override
    public final void accept(Throwable throwable) {
    }
}
