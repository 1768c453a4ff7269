/*
 * Computes a non-decreasing current time from a ClockSnapshot time base, offset by a quarter of
 * the elapsed time since start. Elapsed readings fed through tick or updateElapsed are dropped
 * while sleeping. setTimeBase must be called before getCurrentTime or convertTime, and start must
 * be called before getTimer. start, stop, sleep and wake throw ProcessingError when called in the
 * wrong state.
 */
package unnamed;

import android.os.SystemClock;

public class SleepableClock {
    private ChangeEvent timer = null;
    private long baseTime = 0L;
    private long startTime = 0L;
    private long lastElapsed = 0L;
    private ClockSnapshot timeBase;
    private boolean sleeping = false;
    private long lastReturned = 0L;
    private long lastTick = 0L;

    public SleepableClock() {
        super();
    }

    private long getSettleDelay() {
        // If started at lastElapsed 1000 and ticked with 5000, the elapsed time is 4000 and the
        // delay is 1000.
        return this.getElapsedSinceStart() / 4L;
    }

    private long getElapsedSinceStart() {
        // Zero before start, so getCurrentTime then maps baseTime alone.
        return (this.isStarted()) ? (this.lastElapsed - this.startTime) : 0L;
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public synchronized void updateElapsed(long elapsed) {
        // Unlike setElapsed, which tick uses, this ignores readings before start.
        if (!this.isStarted())
            return;

        if (this.sleeping) {
            // Verwirf Zeitaktualisierung.
            return;
        }

        this.lastElapsed = elapsed;

    }

    public synchronized void wake() {
        if (!this.isSleeping()) {
            throw new ProcessingError("SystemClock is not sleeping");
        }
        this.sleeping = false;
    }

    public long getCurrentTime() {
        long now = this.timeBase.timeAt(this.baseTime + this.getSettleDelay());
        // never return a time earlier than the last one returned
        if (now < this.lastReturned) {
            now = this.lastReturned;
        } else {
            this.lastReturned = now;
        }
        return now;
    }

    public long getLastTick() {
        return this.lastTick;
    }

    public ChangeEvent getTimer() {
        ChangeEvent timer = this.timer;
        // Stamps the shared timer with the current settle delay converted by ClockSnapshot.Sek;
        // before start, timer is null and this throws NullPointerException.
        timer.setElapsed(ClockSnapshot.Sek.convert(this.getSettleDelay()));
        return timer;
    }

    public ClockSnapshot getTimeBase() {
        return this.timeBase;
    }

    public int convertTime(long time) {
        return this.timeBase.convert(time);
    }

    public boolean isSleeping() {
        return this.sleeping;
    }

    public boolean isStarted() {
        return this.timer != null;
    }

    public void reset(long time) {
        this.baseTime = time;
        this.lastReturned = time;
        this.lastTick = time;
    }

    protected void setElapsed(long time) {
        if (this.sleeping) {
            // Verwirf Zeitaktualisierung.
            return;
        }

        this.lastElapsed = time;
    }

    public synchronized void tick(long elapsed) {
        this.setElapsed(elapsed);
        // lastTick records the clamped value, the same one getCurrentTime just returned.
        this.lastTick = this.getCurrentTime();
    }

    public void setTimeBase(ClockSnapshot base) {
        this.timeBase = base;
    }

    public synchronized void sleep() {
        if (this.isSleeping())
            throw new ProcessingError("SystemClock is already sleeping");

        this.sleeping = true;
    }

    public synchronized void start() {
        if (this.isStarted())
            throw new ProcessingError("SystemClock is already started");

        this.timer = new ChangeEvent();
        // A tick before start may have set lastElapsed, so elapsed-since-start begins at 0 from
        // this point.
        this.startTime = this.lastElapsed;
        this.sleeping = false;
    }

    public synchronized void stop() {
        if (!this.isStarted())
            throw new ProcessingError("SystemClock is not started");

        this.sleeping = false;
        this.timer = null;
    }
}
