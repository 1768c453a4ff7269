package unnamed;

final class bf
extends kf {
    private final mc<Throwable, fy> i;
    
    public bf(
        final mc<? super Throwable, fy> handler) {
        super();
        this.i = (mc<Throwable, fy>)handler;
    }
    
    /**
     * The argument must be a Throwable, otherwise the cast throws; the call always returns fy.a.
     */
    @Override
    public Object e(final Object o) {
        this.s((Throwable)o);
        return fy.a;
    }
    
    @Override
    public void s(final Throwable throwable) {
        this.i.e(throwable);
    }
}
