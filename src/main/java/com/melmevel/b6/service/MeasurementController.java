/*
 * Drives time measurements against the TimeStudy obtained from the host, turning ticks of a
 * SleepableClock into positions placed on clocks (ClockRef) and steps (AaEntry). beginMeasurement
 * or startMeasurement sets the measuring flag that measureStep and startSegmentClock require. The
 * first position created fixes the current Measurement, and later positions are added to it as
 * parts. While isClockRunning is true, clocks already used are kept in stoppedSegments so they are
 * not offered again; clearSegments empties that state only when the clock is not running. Edits to
 * positions and steps are written to the engine as ChangeEvents and reported to a lazily created
 * ChangeTracker.
 */
package com.melmevel.b6.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.AaEntry;
import unnamed.AppSettings;
import unnamed.ChangeEvent;
import unnamed.ChangeTracker;
import unnamed.ClockRef;
import unnamed.ClockSnapshot;
import unnamed.CycleElementList;
import unnamed.Measurement;
import unnamed.MeasuredValue;
import unnamed.SleepableClock;
import unnamed.StepData;
import unnamed.TimeStudy;

public class MeasurementController {
    private TimeStudy engine;
    private StudienlistManager host;
    private ChangeTracker cache;
    /**
     * When set, collectSegments and collectMatchingSegments consider only this clock instead of
     * the step's own clock.
     */
    private ClockRef fixedSegment;
    private SleepableClock clock = new SleepableClock();
    /**
     * Clocks already used in the current run. isNotStopped consults this set only while
     * isClockRunning is true.
     */
    private HashSet<ClockRef> stoppedSegments = new HashSet<ClockRef>();
    /**
     * Null until createPosition or startSegmentClock records the first start. Later positions
     * attach to it as parts.
     */
    private Measurement measurement;
    private boolean active;
    /**
     * Set by beginMeasurement and cleared by clearSegments. measureStep and startSegmentClock
     * throw while it is false.
     */
    private boolean measuring;
    private AaEntry selectedStep;
    private boolean enabled;
    private boolean stepping;
    private boolean paused;
    private boolean bounded;
    private boolean recording;
    /**
     * When nonzero, it is stamped onto each new position with setShortValue, and no
     * pendingPosition is kept.
     */
    private short sequenceId;
    private boolean absolute;
    private double factor;
    /**
     * The last position created while recording was off and sequenceId was 0. changePosition
     * writes no change entry for this position.
     */
    private MeasuredValue pendingPosition;

    public enum SegmentStatus {
        SUCCESS,
        MANUAL,
        IDENTICAL,
        IS_NOT_STARTED,
        WAS_NOT_STARTED,
        ALREADY_USED;
    }

    /**
     * Settings are read once here; later changes go through the setters. The closing reset()
     * zeroes sequenceId and factor and drops the fixed clock.
     */
    public MeasurementController(StudienlistManager host, AppSettings settings){
        this.host = host;
        engine = host.getStudy();
        enabled = settings.isAutoAwake();
        stepping = settings.isLockDeviceOrientation();
        paused = settings.isAllowVolumeButtons();
        bounded = settings.isSleepModus();
        recording = settings.isLgVorMesspunkt();
        absolute = settings.isAnzeigeFZeit();
        clock.setTimeBase(host.getUnit());
        clearSegments();
        pendingPosition = null;
        initClock();
        active = engine.hasOpenElement();
        selectedStep = null;
        reset();
    }

    /**
     * Keeps the selected step while its position is active. Otherwise, if some step is open, it
     * asks the engine for the step after selectedStep, which may be null.
     */
    private AaEntry findActiveStep() {
        if (selectedStep != null) {
            MeasuredValue position = selectedStep.getPosition();
            if (position != null && position.isActive()) {
                return selectedStep;
            }
        }

        if (active) {
            return engine.findNext(selectedStep);
        }
        // no active step
        return null;
    }

    /**
     * Rewinds the clock to the time of the engine's last step, or to 0 when there is none.
     */
    private void initClock() {
        long lastTick = 0;
        MeasuredValue position = engine.getLastStep();
        if (position != null) {
            lastTick = position.getTime();
        }
        clock.reset(lastTick);
    }

    /**
     * Builds the candidate clocks for a step. The candidate is the fixed clock or, failing that,
     * the step's own clock; a candidate that isNotStopped rejects makes the result null. With no
     * candidate and no running timer, it supplies timer 1 (loaded when the engine has none) or the
     * first timer. With running timers but none measurable, it returns null; otherwise it returns
     * an empty list.
     */
    private ArrayList<ClockRef> collectSegments(short entryId) {
        ArrayList<ClockRef> result = new ArrayList<ClockRef>();
        if (fixedSegment != null) {
            result.add(fixedSegment);
        } else {
            AaEntry step = engine.getElement(entryId);
            if (step != null) {
                ClockRef identifier = step.getClockRef();
                if (identifier != null) {
                    result.add(identifier);
                }
            }
        }

        if (result.isEmpty()) {
            if (!engine.hasRunningTimer()) {
                ClockRef segment;
                int clockCount = engine.getCount();
                if (clockCount == 0) {
                    segment = engine.loadTimer((short) 1);
                } else {
                    segment = engine.getTimerByIndex(0);
                }
                result.add(segment);
            } else if (!hasUsableSegment()) {
                result = null;
            }
        } else {
            // Example: the step's clock C is in stoppedSegments while the clock is running, so tmp
            // stays empty and the method returns null.
            ArrayList<ClockRef> tmp = new ArrayList<ClockRef>();
            for (ClockRef segment : result) {
                if (isNotStopped(segment)) {
                    tmp.add(segment);
                }
            }
            if (!tmp.isEmpty()) {
                result = tmp;
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns at most one clock: the fixed clock or the step's own clock, and only when the
     * position may move there.
     */
    private ArrayList<ClockRef> collectMatchingSegments(MeasuredValue position, short entryId) {
        ArrayList<ClockRef> result = new ArrayList<ClockRef>();
        if (fixedSegment == null) {
            AaEntry step = engine.getElement(entryId);
            if (step != null) {
                ClockRef identifier = step.getClockRef();
                if (identifier != null) {
                    if (isSuccess(identifier, position)) {
                        result.add(identifier);
                    }
                }
            }
        } else if (isSuccess(fixedSegment, position)) {
            result.add(fixedSegment);
        }

        return result;
    }

    private boolean isNewPosition(MeasuredValue position) {
        return !position.equals(pendingPosition);
    }

    private boolean hasUsableSegment() {
        Iterator<ClockRef> iterator = engine.getTimerList().iterator();
        while (iterator.hasNext()) {
            if (isMeasurable(iterator.next())) {
                return true;
            }
        }
        return false;
    }

    private boolean isMeasurable(ClockRef segment) {
        return segment.isRunning() && isNotStopped(segment);
    }

    /**
     * While isClockRunning is false, every clock counts as not stopped.
     */
    private boolean isNotStopped(ClockRef segment) {
        return !isClockRunning() || !stoppedSegments.contains(segment);
    }

    /** Determines whether and why the position may be moved to the given clock. */
    private SegmentStatus checkPosition(ClockRef segment, MeasuredValue position) {
        SegmentStatus result = SegmentStatus.SUCCESS;
        // Moving a position to the clock it already has is reported as IDENTICAL.
        if (position.getWorkCycle().equals(segment)) {
            result = SegmentStatus.IDENTICAL;
        } else {
            CycleElementList cycle = segment.getCycle();
            // Index 0 means the position would come before every element of the target cycle, so
            // there is nothing to anchor it to.
            int i = cycle.insertionIndex(position);
            if (i == 0) {
                result = SegmentStatus.WAS_NOT_STARTED;
            } else {
                // The anchor is the element just before the insertion point. If it belongs to the
                // same measurement, the move is ALREADY_USED. Past the end of the cycle, only a
                // stopped clock is rejected, as IS_NOT_STARTED. Example: a running clock with 3
                // elements gives i = 3, the anchor is element 2, and the result is SUCCESS.
                MeasuredValue anchor = cycle.get(i - 1);
                Measurement anchorMeasurement = anchor.getMeasurement();
                Measurement messungAtPos = position.getMeasurement();
                if (anchorMeasurement.equals(messungAtPos)) {
                    result = SegmentStatus.ALREADY_USED;
                } else if (i >= cycle.size()) {
                    // anchor is last element of Uhr
                    if (!segment.isRunning()) {
                        // Uhr is not started
                        result = SegmentStatus.IS_NOT_STARTED;
                    }
                } else {
                    // Between two elements, the following element must also belong to another
                    // measurement. A valid anchor then yields WAS_NOT_STARTED, and only an anchor
                    // that fails checkValid leaves SUCCESS.
                    MeasuredValue position2 = cycle.get(i);
                    Measurement messung2 = position2.getMeasurement();
                    if (messungAtPos.equals(messung2)) {
                        result = SegmentStatus.ALREADY_USED;
                    } else if (anchor.checkValid()) {
                        result = SegmentStatus.WAS_NOT_STARTED;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The first position starts the measurement at the clock's last tick and stores its
     * Measurement. Later positions are added to it with startPart.
     */
    private MeasuredValue createPosition(ClockRef segment, AaEntry step) {
        MeasuredValue position;
        if (measurement == null) {
            long time = clock.getLastTick();
            position = engine.startTimer(time, segment, step);
            measurement = position.getMeasurement();
        } else {
            position = engine.startPart(measurement, segment, step);
        }

        return position;
    }

    /**
     * Returns the element after the position on its own work cycle, or null when the position is
     * last.
     */
    private MeasuredValue nextPosition(MeasuredValue position) {
        CycleElementList cycle = position.getWorkCycle().getCycle();
        int i = cycle.indexOf(position) + 1;
        MeasuredValue result;
        if (i < cycle.size()) {
            result = cycle.get(i);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns -1 when no step is active.
     */
    public short getActiveStepId() {
        AaEntry step = null;
        if (active) {
            step = findActiveStep();
        }
        return step == null ? -1 : step.getNumber();
    }

    /**
     * One tracker is created on first use and shared by every change notification in this class.
     */
    public ChangeTracker getCache() {
        if (cache == null) {
            cache = new ChangeTracker(engine);
        }
        return cache;
    }

    /**
     * Clears pendingPosition so the next edit to that position is logged as a change.
     */
    public ArrayList<ClockRef> getAvailableSegments(short stepId) {
        pendingPosition = null;
        return collectSegments(stepId);
    }

    public ArrayList<ClockRef> getMatchingSegments(MeasuredValue position, short stepId) {
        pendingPosition = null;
        return collectMatchingSegments(position, stepId);
    }

    public double getFactor() {
        return factor;
    }

    public short getSequenceId() {
        return sequenceId;
    }

    public ClockRef getFixedSegment() {
        return fixedSegment;
    }

    /**
     * Returns -1 only when the clock has never started and reads 0. Otherwise it converts the
     * current time to the display unit.
     */
    public int getClockValue() {
        long time = clock.getCurrentTime();
        if (!clock.isStarted() && time == 0) {
            return -1;
        }
        return clock.convertTime(time);
    }

    /**
     * Returns -1 for a clock that is not running. In absolute mode it converts the raw clock time;
     * otherwise the time is taken relative to the clock's reference value. Example: current time
     * 5000 and reference 2000 convert 3000.
     */
    public int getElapsed(ClockRef segment) {
        if (!segment.isRunning()) {
            return -1;
        }

        long t = clock.getCurrentTime();
        if (!absolute) {
            t -= segment.getReferenceValue().getTime();
        }
        return clock.convertTime(t);
    }

    public ClockSnapshot getClockSnapshot() {
        return clock.getTimeBase();
    }

    /**
     * Only callable while isClockRunning is true, otherwise it throws. Returns true as soon as a
     * running clock is found that has not been used in this run.
     */
    public boolean hasUnstoppedSegment() {
        if (!isClockRunning()) {
            throw new IllegalStateException("Funktion kann nur im Stopmodus aufgerufen werden");
        }

        boolean result = false;
        Iterator<ClockRef> iterator = engine.getTimerList().iterator();
        while (iterator.hasNext()) {
            ClockRef segment = iterator.next();
            if (segment.isRunning()) {
                if (!stoppedSegments.contains(segment)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public short resolveSegmentId(short stepId) {
        return engine.deleteElement(stepId);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStepping() {
        return stepping;
    }

    public boolean isBounded() {
        return bounded;
    }

    public boolean isClockRunning() {
        return clock.isSleeping();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Copies the position onto the given clock and step, stamping sequenceId or factor the same
     * way measureStep does. It then logs the removal of the original position. The clock counts as
     * used only when the original belongs to the current measurement. Returns the index given by
     * addPosition.
     */
    public int startSegment(MeasuredValue position, AaEntry step, ClockRef segment) {
        MeasuredValue clone = position.cloneInto(segment, step);
        if (!recording && sequenceId == 0) {
            pendingPosition = clone;
        }
        if (sequenceId != 0) {
            clone.setShortValue(sequenceId);
        }
        if (!step.isRunning()) {
            clone.setValue(factor);
        }

        int index = step.addPosition(clone);

        engine.writeRemoval(new ChangeEvent(), position, position.getElement(), step);

        if (position.getMeasurement().equals(measurement)) {
            stoppedSegments.add(segment);
        }
        getCache().markStepChanged(step);
        return index;
    }

    /**
     * Requires measuring, otherwise it throws. A running step becomes the selected step, so
     * findActiveStep keeps returning it while its position is active.
     */
    public void measureStep(ClockRef segment, AaEntry step) {
        if (!measuring) {
            throw new IllegalStateException(
                    "messen(Uhr, Ablaufabschnitt) aufgerufen, obwohl Messen inaktiv ist");
        }

        if (step.isRunning()) {
            selectedStep = step;
        }

        MeasuredValue position = createPosition(segment, step);
        if (!recording && sequenceId == 0) {
            pendingPosition = position;
        }
        if (sequenceId != 0) {
            position.setShortValue(sequenceId);
        }
        if (!step.isRunning()) {
            position.setValue(factor);
        }
        getCache().markStepChanged(step);
        if (isClockRunning()) {
            stoppedSegments.add(segment);
        }
    }

    public short resolveSegmentPair(short firstId, short secondId) {
        return engine.reorderElement(firstId, secondId);
    }

    /**
     * True only when the id differs from the position's current value and the position is not the
     * pending one.
     */
    public boolean isDifferentPosition(MeasuredValue position, short stepId) {
        return stepId != position.getValueOrZero() && isNewPosition(position);
    }

    /**
     * The step's running state is captured before the engine removes it, because active must be
     * recomputed only when a running step disappears.
     */
    public short removeStepById(short stepId) {
        boolean active = false;
        AaEntry entry = engine.getElement(stepId);
        if (entry != null) {
            getCache().markStepChanged(entry);
            active = entry.isRunning();
            if (entry.equals(selectedStep)) {
                selectedStep = null;
            }
        }

        short result = engine.shiftElement(stepId);

        if (active) {
            this.active = engine.hasOpenElement();
        }
        return result;
    }

    /**
     * Same bookkeeping as removeStepById, but it calls removeElement and returns nothing.
     */
    public void deleteStep(short stepId) {
        boolean active = false;
        AaEntry entry = engine.getElement(stepId);
        if (entry != null) {
            getCache().markStepChanged(entry);
            active = entry.isRunning();
            if (entry.equals(selectedStep)) {
                selectedStep = null;
            }
        }

        engine.removeElement(stepId);

        if (active) {
            this.active = engine.hasOpenElement();
        }
    }

    public void advanceClock(long ticks) {
        clock.updateElapsed(ticks);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The old work cycle is read before moveToWorkCycle. Both the step after the position on the
     * old cycle and the step after it on the new cycle are marked changed, because their neighbour
     * changes. The swap entry records the old and new clocks.
     */
    public void moveSegment(ClockRef segment, MeasuredValue position) {
        ClockRef workCycle = position.getWorkCycle();
        MeasuredValue next;
        next = nextPosition(position);
        if (next != null) {
            getCache().markStepChanged(next.getElement());
        }
        position.moveToWorkCycle(segment);
        next = nextPosition(position);
        if (next != null) {
            getCache().markStepChanged(next.getElement());
        }
        AaEntry step = position.getElement();
        getCache().markStepChanged(step);

        engine.writeSwap(new ChangeEvent(), position, step, workCycle, segment);
    }

    /**
     * Returns false when the source step is missing. The target is loaded if the engine does not
     * have it yet.
     */
    public boolean moveStep(short fromId, short toId) {
        AaEntry source = engine.getElement(fromId);
        if (source == null) {
            return false;
        }
        AaEntry target = getOrLoadStep(toId);
        target.moveFrom(source);
        return true;
    }

    /**
     * Loading a running step sets active, so findActiveStep starts consulting the engine.
     */
    public AaEntry getOrLoadStep(short stepId) {
        AaEntry result = engine.getElement(stepId);
        if (result == null) {
            result = engine.loadElement(stepId);
            if (result.isRunning()) {
                active = true;
            }
        }
        return result;
    }

    public void setAbsolute(boolean absolute) {
        this.absolute = absolute;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Wakes the clock before clearSegments, which does nothing while isClockRunning is true.
     * Resets the measurement and returns true only when no timer is running.
     */
    public boolean resetIfIdle() {
        clock.wake();
        clearSegments();
        boolean result = !engine.hasRunningTimer();
        if (result) {
            resetMeasurement();
        }
        return result;
    }

    public void setPositionWeight(MeasuredValue position, double weight) {
        position.setValue(weight);
        getCache().markStepChanged(position.getElement());
    }

    /**
     * Returns without effect while isClockRunning is true. Otherwise the previous run must have
     * been cleared: a leftover measurement or used clock throws IllegalStateException.
     */
    public void beginMeasurement(long ticks) {
        if (isClockRunning()) {
            return;
        }
        clock.tick(ticks);
        measuring = true;
        if (measurement != null) {
            throw new IllegalStateException("beginMessung: aktuelleMessung != null");
        }
        if (!stoppedSegments.isEmpty()) {
            throw new IllegalStateException("beginMessung: uhrenForStopMessung is not empty");
        }
    }

    /**
     * No-op when the id is unchanged. A change to the pending position is not logged;
     * pendingPosition is cleared instead, so a later change is logged.
     */
    public void changePosition(MeasuredValue position, short stepId) {
        short oldId = position.getValueOrZero();
        if (stepId != oldId) {
            position.setShortValue(stepId);
            getCache().markStepChanged(position.getElement());

            if (isNewPosition(position)) {
                engine.writeEntry(new ChangeEvent(), position, oldId, stepId);
            } else {
                pendingPosition = null;
            }
        }
    }

    public boolean hasSegmentFor(MeasuredValue position) {
        Iterator<ClockRef> iterator = engine.getTimerList().iterator();
        while (iterator.hasNext()) {
            if (isSuccess(iterator.next(), position)) {
                return true;
            }
        }
        return false;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setStepping(boolean stepping) {
        this.stepping = stepping;
    }

    public boolean canStart(int index, MeasuredValue position) {
        ClockRef segment = engine.getTimerByIndex(index);
        return isSuccess(segment, position);
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public boolean isUsableAt(int index) {
        ClockRef segment = engine.getTimerByIndex(index);
        return isMeasurable(segment);
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    /**
     * Tests whether the position can be moved to the given clock.
     * 
     * @param segment
     * @param position
     * @return
     */
    public boolean isSuccess(ClockRef segment, MeasuredValue position) {
        return checkPosition(segment, position) == SegmentStatus.SUCCESS;
    }

    public void setSequenceId(short sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setFixedSegment(ClockRef fixedSegment) {
        this.fixedSegment = fixedSegment;
    }

    public void setClockSnapshot(ClockSnapshot timeBase) {
        clock.setTimeBase(timeBase);
    }

    public void resetCounters() {
        StepData.resetCounters();
    }

    /**
     * Starting a step always sets active, while stopping one recomputes active from the engine.
     * Changing an excluded step invalidates every cached step.
     */
    public void setStepRunning(AaEntry step, boolean running) {
        step.setRunning(running);
        active = running ? true : engine.hasOpenElement();
        if (step.isExcluded()) {
            getCache().markAllChanged();
        }
    }

    public void toggleStepRunning(AaEntry step) {
        step.toggleRunning();
        active = step.isRunning() ? true : engine.hasOpenElement();
        if (step.isExcluded()) {
            getCache().markAllChanged();
        }
    }

    public SegmentStatus checkAt(int index, MeasuredValue position) {
        ClockRef segment = engine.getTimerByIndex(index);
        return checkPosition(segment, position);
    }

    public void setStepWeight(AaEntry step, double weight) {
        step.setWeight(weight);
        getCache().markAllChanged();
    }

    /**
     * Moves the position only when the check gives SUCCESS, and returns the status either way.
     */
    public SegmentStatus tryMove(ClockRef segment, MeasuredValue position) {
        SegmentStatus result = checkPosition(segment, position);
        if (result == SegmentStatus.SUCCESS) {
            moveSegment(segment, position);
        }
        return result;
    }

    /**
     * Returns true when the clock had not been started before and starts it in that case.
     * clock.sleep() is called on every path.
     */
    public boolean startMeasurement(long ticks) {
        boolean result = !clock.isStarted();
        beginMeasurement(ticks);
        if (result) {
            startClock();
        }
        clock.sleep();

        return result;
    }

    public void clearBuffer() {
        StepData.clearBuffer();
    }

    public void reset() {
        sequenceId = 0;
        factor = 0;
        fixedSegment = null;
    }

    protected void startClock() {
        clock.start();
    }

    /**
     * Requires measuring, otherwise it throws. The first call in a run records the start and keeps
     * its Measurement, and later calls record parts of it. Returns true when this call started the
     * clock.
     */
    public boolean startSegmentClock(ClockRef segment) {
        if (!measuring) {
            throw new IllegalStateException(
                    "startUhr() aufgerufen, obwohl Messen inaktiv ist");
        }

        boolean result = !clock.isStarted();
        if (result) {
            startClock();
        }
        if (measurement == null) {
            MeasuredValue recorded = engine.recordStart(segment, clock.getTimer(),
                    clock.getLastTick(), host.getStudyPath(), host.isAllowed(), recording);
            measurement = recorded.getMeasurement();
        } else {
            engine.recordStartPart(segment, clock.getTimer(), measurement, host.getStudyPath(),
                    host.isAllowed(), recording);
        }
        if (isClockRunning()) {
            stoppedSegments.add(segment);
        }
        return result;
    }

    /**
     * Stops the clock and rewinds it to the engine's last step time.
     */
    public void resetMeasurement() {
        clock.stop();
        initClock();
    }

    /**
     * If the current measurement holds only one position and it is on this clock, the measurement
     * is dropped with it. Returns true and resets the clock when the clock is not running and no
     * timer runs.
     */
    public boolean removeSegment(ClockRef segment) {
        boolean empty = false;
        if (measurement != null) {
            if (measurement.size() == 1
                    && measurement.get(0).getWorkCycle().equals(segment)) {
                empty = true;
            }
        }
        engine.stopTimer(segment);
        if (empty) {
            measurement = null;
        }

        boolean result = !(isClockRunning() || engine.hasRunningTimer());
        if (result) {
            resetMeasurement();
        }
        return result;
    }

    /**
     * Does nothing while isClockRunning is true, so a run in progress keeps its measurement and
     * used clocks.
     */
    public void clearSegments() {
        if (isClockRunning()) {
            return;
        }
        measuring = false;
        measurement = null;
        stoppedSegments.clear();
    }

    /**
     * Stops every running timer, then either goes through resetIfIdle or resets the clock
     * directly, depending on isClockRunning.
     */
    public void finishMeasurement() {
        engine.stopRunningTimers();
        if (isClockRunning()) {
            resetIfIdle();
        } else {
            resetMeasurement();
        }
    }

    public void release() {
    }

    /**
     * Toggles a flag on the position and marks its step for recalculation.
     */
    public void markPosition(MeasuredValue position) {
        position.toggleFlagOne();
        getCache().markStepChanged(position.getElement());
    }

    public StepData getStepData(short stepId) {
        AaEntry step = engine.getElement(stepId);
        return step == null ? null : getCache().getStepData(step);
    }

    public void flagPosition(MeasuredValue position) {
        position.toggleFlagTwo();
        getCache().markStepChanged(position.getElement());
    }

    /**
     * Moves the position to another step.
     * 
     * @return the result of the move, or -1 if the position already belongs to
     *         the step
     */
    public int moveToStep(MeasuredValue position, AaEntry step) {
        AaEntry oldStep = position.getElement();
        int index;
        if (!step.equals(oldStep)) {
            index = position.attachToElement(step);
            engine.writeTransfer(new ChangeEvent(), position, oldStep, step);
            ChangeTracker tracker = getCache();
            tracker.markStepChanged(oldStep);
            tracker.markStepChanged(step);
        } else {
            index = -1;
        }
        return index;
    }
}
