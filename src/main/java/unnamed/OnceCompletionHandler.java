/*
 * Wraps a completion callback so that it runs at most once, however many times or threads invoke
 * it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class OnceCompletionHandler extends CompletionHandlerBase {
    private volatile int _invoked = 0;
    private final Function1<Throwable, Unit> handler;

    public OnceCompletionHandler(final Function1<? super Throwable, Unit> handler) {
        this.handler = (Function1<Throwable, Unit>) handler;
    }

    @Override
    public Object invoke(Object p1) {
        invokeOnce((Throwable)p1);
        return Unit.INSTANCE;
    }

    /**
     * The updater finds the volatile _invoked field by name, so renaming that field makes class
     * initialization fail.
     */
    private static final AtomicIntegerFieldUpdater invokedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(OnceCompletionHandler.class, "_invoked");

    @Override
    public void invokeOnce(Throwable cause) {
        // Only the first caller swaps 0 to 1 and runs the handler; later calls, even with another
        // cause, do nothing.
        if (invokedUpdater.compareAndSet(this, 0, 1))
            handler.invoke(cause);
    }
}
