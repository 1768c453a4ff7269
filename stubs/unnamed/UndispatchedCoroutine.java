package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class UndispatchedCoroutine<T> implements CoroutineStackFrame {
	private CoroutineStackFrame callerFrame;
	private CoroutineContext savedContext;
	private Object savedValue;

	@Override
	public CoroutineStackFrame getCallerFrame() {
		return callerFrame;
	}

	public void saveThreadContext(CoroutineContext context, Object oldValue) {
		savedContext = context;
		savedValue = oldValue;
	}
}
