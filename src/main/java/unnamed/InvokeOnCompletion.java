package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class InvokeOnCompletion
extends CompletionHandlerBase {
    private final Function1<Throwable, Unit> handler;
    
    public InvokeOnCompletion(
        final Function1<? super Throwable, Unit> handler) {
        super();
        this.handler = (Function1<Throwable, Unit>)handler;
    }
    
    /**
     * The argument must be a Throwable, otherwise the cast throws; the call always returns
     * Unit.INSTANCE.
     */
    @Override
    public Object invoke(final Object o) {
        this.invokeOnce((Throwable)o);
        return Unit.INSTANCE;
    }
    
    @Override
    public void invokeOnce(final Throwable throwable) {
        this.handler.invoke(throwable);
    }
}
