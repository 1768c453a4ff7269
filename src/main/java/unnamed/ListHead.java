/*
 * Head of a lock-free linked list that always reports itself active and returns itself as its own
 * list. describe walks the ring from the head's next node back to the head and prints only
 * ContinuationBase nodes. toString uses that walk only when coroutine debug mode is on.
 */
package unnamed;

import kotlinx.coroutines.DebugKt;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class ListHead extends ListNodeBase implements ListLike {

    @Override public boolean isActive() { return true; }

    @Override public ListHead getSelf() { return this; }

    // lists the ContinuationBase nodes contained in this list
    public final String describe(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append("List{").append(name).append("}[");
        boolean first = true;

        // The walk starts at getNext(), follows getNextNode(), and stops when it reaches this head
        // again.
        for (LockFreeLinkedListNode cur = (LockFreeLinkedListNode) getNext(); !Checks.areEqual(cur, this);
                                   cur = cur.getNextNode()) {
            if (cur instanceof ContinuationBase) {
                ContinuationBase node = (ContinuationBase) cur;
                // The flag puts a comma only between printed nodes, so skipped nodes add none; an
                // empty list gives List{name}[].
                if (first) first = false; else sb.append(", ");
                sb.append(node);
            }
        }

        sb.append("]");
        return sb.toString();
    }

    @Override public String toString() {
        if (DebugKt.getDEBUG())
            return describe("Active");
        else
            return super.toString();
    }
}
