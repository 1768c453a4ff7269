package unnamed;

import kotlinx.coroutines.DisposableHandle;

public final class NonDisposableHandle
implements DisposableHandle,
ChildHandle {
    /**
     * Shared instance: dispose() does nothing and childCancelled() returns false for any throwable.
     */
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    private NonDisposableHandle() {
    }

    @Override
    public void dispose() {
    }
    
    @Override
    public boolean childCancelled(final Throwable t) {
        return false;
    }
    
    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
