/*
 * Wraps another segment and draws it with its position moved back by a fixed offset. Emptiness and
 * all other draw arguments are passed through unchanged.
 */
package unnamed;

public final class ShiftedSegment extends Segment {
    private final Segment delegate;
    private final float offset;

    @Override
    boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    public ShiftedSegment(Segment segment, float offset) {
        this.delegate = segment;
        this.offset = offset;
    }

    @Override
    public void draw(float length, float position, float progress, PathSink pathSink) {
        this.delegate.draw(length, position - this.offset, progress, pathSink);
    }
}
