package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public abstract class Segment {
	boolean isEmpty() {
		return false;
	}

	public abstract void draw(float length, float position, float progress, PathSink pathSink);
}
