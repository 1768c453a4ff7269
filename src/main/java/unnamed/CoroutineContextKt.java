/*
 * Helpers over coroutine contexts and stack frames. One builds a debug name from context elements.
 * The others climb a frame chain to the nearest undispatched coroutine and have it save thread
 * context. That save happens only for stack-frame continuations whose context carries the
 * undispatched marker.
 */
package unnamed;

import kotlinx.coroutines.DebugKt;

public final class CoroutineContextKt
{
    public static final String getCoroutineName(CoroutineContext context)
    {
        // Returns a name only in debug mode and only when the context has an id. E.g. name "io"
        // with id 7 gives "io#7", and a missing name gives "coroutine#7".
        if (!DebugKt.getDEBUG()) {
            return null;
        }
        CoroutineId coroutineId = context.get(CoroutineId.Key);
        if (coroutineId == null) {
            return null;
        }
        CoroutineName coroutineName = context.get(CoroutineName.Key);
        String name = "coroutine";
        if (coroutineName != null) {
            String givenName = coroutineName.getName();
            if (givenName != null) {
                name = givenName;
            }
        }
        return name + "#" + coroutineId.getId();
    }

    public static final UndispatchedCoroutine<?> undispatchedCompletion(CoroutineStackFrame frame)
    {
        CoroutineStackFrame cur = frame;
        // Stops with null at a dispatched coroutine or at the end of the chain. The frame passed
        // in is never itself returned.
        while (true) {
            if (cur instanceof DispatchedCoroutine) {
                return null;
            }
            if ((cur = cur.getCallerFrame()) == null) {
                return null;
            }
            if (!(cur instanceof UndispatchedCoroutine)) continue;
            return (UndispatchedCoroutine<?>) cur;
        }
    }

    public static final UndispatchedCoroutine<?> updateUndispatchedCompletion(Continuation<?> continuation, CoroutineContext context, Object oldValue)
    {
        if (!(continuation instanceof CoroutineStackFrame)) {
            return null;
        }
        boolean hasUndispatchedMarker = context.get(UndispatchedMarker.INSTANCE) != null;
        if (!hasUndispatchedMarker) {
            return null;
        }
        UndispatchedCoroutine<?> completion = CoroutineContextKt.undispatchedCompletion((CoroutineStackFrame) continuation);
        if (completion != null) {
            completion.saveThreadContext(context, oldValue);
        }
        return completion;
    }
}
