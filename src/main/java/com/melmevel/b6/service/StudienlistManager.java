/*
 * Holds at most one open time study and routes list and timer edits to it. startStudy and
 * resumeStudy both close any current study, stopping its running timer, before creating a new one,
 * and closeStudy drops it again. Most other methods use the study directly, so one must be open
 * first. Timer numbers are 1-based shorts kept in consecutive runs: addElement and updateElement
 * first push the run at the target number up by one, and canInsertAt checks that the pushed run
 * stays under 99. Display and save flags are read from the AppSettings passed to the constructor.
 */
package com.melmevel.b6.service;

import java.util.Iterator;

import unnamed.AaEntry;
import unnamed.AppSettings;
import unnamed.ChangeEvent;
import unnamed.ClockRef;
import unnamed.ClockSnapshot;
import unnamed.ElementList;
import unnamed.ReversibleIterator;
import unnamed.TimeStudy;
import unnamed.TimerList;

public class StudienlistManager {

    /**
     * Null until a study is opened and again after closeStudy; hasStudy reports which.
     */
    private TimeStudy study;
    private AppSettings settings;

    public StudienlistManager(AppSettings settings) {
        this.settings = settings;
    }

    private boolean hasElements() {
        return !study.getParts().isEmpty();
    }

    /**
     * Closing first stops the previous study's timer before the field is overwritten; the new
     * study then gets an operator label built from the last user in the settings.
     */
    private void open(StudienlistElement action) {
        closeStudy();
        study = new TimeStudy(action.getIdentifier());
        study.setOperator(" - [" + settings.getLastUser() + "] ");
        study.stopIfRunning();
    }

    public short[] getFlags() {
        return settings.getRmenuLgRange();
    }

    public TimeStudy getStudy() {
        return study;
    }

    public String getStudyName() {
        return getStudy().getNote();
    }

    public String getStudyDescription() {
        return getStudy().getTag();
    }

    public int indexOfElement(ClockRef element) {
        return study.getTimerList().indexOfKey(element.getNumber());
    }

    public int indexOfNumber(short number) {
        return study.getTimerList().indexOfKey(number);
    }

    /**
     * Null when no element has this number; otherwise the element's clock reference.
     */
    public ClockRef getElement(short number) {
        AaEntry entry = study.getElement(number);
        return entry == null ? null : entry.getClockRef();
    }

    public ClockSnapshot getUnit() {
        return getStudy().getUnit();
    }

    /**
     * Reads the study factor, the value setCycleTimeTotal writes; getTotal and setCycleTime work
     * on the study time instead.
     */
    public double getTotalTime() {
        return getStudy().getFactor();
    }

    public double getDoubleValue(AaEntry entry) {
        return entry == null ?
                0.0d : entry.getWeight();
    }

    public double getDoubleValueAt(short number) {
        return getDoubleValue(getStudy().getElement(number));
    }

    public boolean hasStudy() {
        return study != null;
    }

    // Moves the run of consecutive timer numbers starting at number up by one
    protected void shiftNumbers(short number) {
        // Trace for timers 3, 4, 5, 7 with number 3: 3 becomes 4, 4 becomes 5, 5 becomes 6, then 7
        // does not equal 6 and the walk stops, leaving 4, 5, 6, 7.
        int i = number;
        short id = (short)i;
        TimerList ar = getStudy().getTimerList();
        int index = ar.indexOfKey(id);
        // An unused number leaves the list untouched, as there is nothing to make room for.
        if (index >= 0) {
            ReversibleIterator<ClockRef> itr = ar.iterator();
            itr.seek(index);
            do {
                ClockRef element = itr.next();
                // A gap ends the run; numbers after it already have room.
                if (element.getNumber() != i)
                    return;
                i++;
                i = (short) i;
                id = (short)i;
                element.setNumber(id);
            } while (itr.hasNext());
        }
    }


    /**
     * True both for an unused number and for an element that is not stopped; isActive is the same
     * test without the unused case.
     */
    public boolean isFree(short number) {
        AaEntry entry = study.getElement(number);
        return entry == null || !entry.isStopped();
    }

    public boolean hasElement(short number) {
        return study.getElement(number) != null;
    }

    public boolean isActive(short number) {
        AaEntry entry = study.getElement(number);
        return entry != null && !entry.isStopped();
    }

    public boolean isPresent(short number) {
        return study.getElement(number) != null;
    }

    /**
     * With no element, readiness falls back to whether the whole study is counted.
     */
    public boolean isReady(AaEntry entry) {
        return entry == null ? study.isCounted() : entry.isRunning();
    }

    public boolean isReadyAt(short number) {
        return isReady(getStudy().getElement(number));
    }

    public boolean isUnset() {
        return study.getLastStep() == null;
    }

    public boolean isEmpty() {
        return !hasElements();
    }

    public void saveIfChanged() {
        // Writes only while a timer runs; the end record uses the measuring flag from the
        // settings.
        if (study.hasRunningTimer()) {
            ChangeEvent event = new ChangeEvent();
            study.writeEnd(event, settings.isLgVorMesspunkt());
        }
    }

    public void updateElement(ClockRef entry, short number, String name, String comment) {
        // Renumbering first shifts whatever run sits at the new number, so the entry does not
        // share that number with another timer.
        if (entry.getNumber() != number) {
            TimerList ar = getStudy().getTimerList();

            shiftNumbers(number);

            entry.setNumber(number);
            ar.indexOf(entry);
        }
        // Null texts are stored as empty strings, as in addElement.
        entry.setName(name != null ? name : "");
        entry.setDescription(comment != null ? comment : "");
    }

    public boolean containsElement(short number) {
        return study.getElement(number) != null;
    }

    public void setCycleTime(double newValue) {
        getStudy().setTime(newValue);
    }

    public void saveAll() {
        if (study.hasRunningTimer()) {
            ChangeEvent event = new ChangeEvent();
            study.writeHeader(event, settings.isAnzeigeFZeit());
        }
    }

    public void setTexts(String code, String description, String notes) {
        study.setCode(code);
        study.setTitle(description);
        study.setNote(notes);
    }

    public void setFlag(boolean flag) {
        getStudy().setLocked(flag);
    }

    /**
     * Same path as resumeStudy: both just call open.
     */
    public void startStudy(StudienlistElement action) {
        open(action);
    }

    public void setElement(short number, ClockRef entry) {
        // -1 is rejected up front rather than looked up.
        if (number == -1)
            throw new IllegalArgumentException("NO_AA_NR is not allowed here");
        AaEntry aa = study.getElement(number);
        // An element is only created for a non-null clock; a null clock clears an existing
        // element's clock and is ignored for an absent one.
        if (aa == null && entry != null) {
            aa = study.loadElement(number);
        }
        if (aa != null) {
            aa.setClockRef(entry);
        }
    }

    public void resumeStudy(StudienlistElement action) {
        open(action);
    }

    public void setTimeUnit(ClockSnapshot unit) {
        getStudy().setUnit(unit);
    }

    // Whether the timers following number can still be shifted up by one within the limit of 99
    public boolean canInsertAt(short number) {
        TimerList ar = study.getTimerList();
        int j = ar.indexOfKey(number);
        if (j < 0)
            throw new IllegalStateException("Uhr " + number + " muss bereits vorhanden sein");
        // i counts the timers after number's position, each of which would move up by one.
        // Example: 10 timers with number 5 at index 4 give i = 5, and 5 < 94 returns true.
        int count = ar.size();
        int i = count - 1 - j;
        return (i < (99 - number));
    }

    public void setCycleTimeTotal(double newValue) {
        getStudy().setFactor(newValue);
    }

    public ClockRef addNextElement() {
        // Fills the lowest free number, so no shift is needed.
        short number = nextNumber();
        return getStudy().loadTimer(number);
    }

    public ClockRef addElement(short number, String name, String comment) {
        // Frees the slot before loading, so the new timer takes exactly this number and the run
        // behind it moves up one. Example: timers 1, 2, 3 and number 2 give 1, 3, 4 before the new
        // 2 is loaded.
        shiftNumbers(number);
        ClockRef puce = getStudy().loadTimer(number);
        puce.setName(name != null ? name : "");
        puce.setDescription(comment != null ? comment : "");
        return puce;
    }

    public boolean closeStudy() {
        TimeStudy current = study;
        // Returns whether a study was open; a second call in a row returns false.
        boolean isOpen = (current != null);

        if (isOpen) {
            current.stopIfRunning();
            study = null;
        }
        return isOpen;
    }

    public boolean containsNumber(short number) {
        // Looks in the timer list, unlike containsElement, which looks up elements.
        return study.getTimerAt(number) != null;
    }

    public String getNameOf(AaEntry entry) {
        return entry == null ? "" : entry.getName();
    }

    public String getNameAt(short number) {
        return getNameOf(getStudy().getElement(number));
    }

    public String getDescriptionAt(short number) {
        AaEntry entry = getStudy().getElement(number);
        return entry == null ? "" : entry.getDescription();
    }

    public double getTotal() {
        return getStudy().getTime();
    }

    /** The number of values in the section. */
    public int getPosition(AaEntry entry) {
        return entry == null ? 0 : entry.getMeasuredCount();
    }

    public int getSize() {
        return study.getCount();
    }

    public boolean isAllowed() {
        return settings.isAnzeigeFZeit();
    }

    public boolean isEditable() {
        return settings.isAnzeigeKleinN();
    }

    public String getTitle() {
        return study.getTitle();
    }

    public AaEntry getFirstElement() {
        ElementList ar = study.getElementCache();
        int size = ar.size();
        if (size == 0) return null;
        AaEntry aa = ar.get(0);
        // Only the first element is checked for exclusion; if it is excluded, the second is
        // returned as it is, or null when there is none.
        if (aa.isExcluded()) {
            return size == 1 ? null : ar.get(1);
        }
        return aa;
    }

    // Lowest timer number not yet in use
    public short nextNumber() {
        short i = 1;
        Iterator<ClockRef> itr = getStudy().getTimerList().iterator();
        // Stops at the first number in iteration order that breaks 1, 2, 3 and so on: timers 1, 2,
        // 4 give 3, and no timers give 1.
        while (itr.hasNext() && itr.next().getNumber() == i) {
            i++;
        }
        return i;
    }

    String getStudyPath() {
        return settings.getStudyPath();
    }

    public boolean isMeasuring() {
        return settings.isLgVorMesspunkt();
    }

    public boolean isFinished() {
        return getStudy().isFinished();
    }

    public int[] getFlagIndices() {
        return settings.getRmenuButtonIds();
    }

    public int toIndex(short number) {
        // Numbers start at 1 and indices at 0: number 1 is index 0, and toNumber(0) returns 1.
        return number - 1;
    }

    public short toNumber(int index) {
        return (short) (index+1);
    }
}
