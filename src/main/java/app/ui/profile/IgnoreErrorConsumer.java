package app.ui.profile;

import io.reactivex.functions.Consumer;

/** Error consumer that does nothing with the error it receives. */
public final class IgnoreErrorConsumer implements Consumer {
  /**
   * The constructor is private, so this shared instance is the only one.
   */
  public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

  private IgnoreErrorConsumer() {
  }

  @Override
  public final void accept(Object error) {
    Throwable e = (Throwable) error;
  }
}
