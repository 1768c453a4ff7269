package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
interface ChildHandle {
	boolean childCancelled(Throwable t);
}
