package unnamed;

public final class bl
implements i9,
n3 {
    /**
     * Shared instance: b() does nothing and c() returns false for any throwable.
     */
    public static final bl e = new bl();

    private bl() {
    }

    @Override
    public void b() {
    }
    
    @Override
    public boolean c(final Throwable t) {
        return false;
    }
    
    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
