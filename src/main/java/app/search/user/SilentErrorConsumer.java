/*
 * Error handler that ignores every throwable, shared through the single INSTANCE; in searchUser a
 * failed search therefore posts neither results nor the completion event.
 */
package app.search.user;

import io.reactivex.functions.Consumer;

public final class SilentErrorConsumer implements Consumer<Throwable> {

    public static final SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    private SilentErrorConsumer() {
    }

    @Override
    public final void accept(Throwable throwable) {
        // Do nothing
    }

}
