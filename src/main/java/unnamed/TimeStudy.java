/*
 * Wraps one persisted time-study record and coordinates its clocks, measurement parts, work-cycle
 * elements and protocol log. The record setters write one field and save the whole record at once.
 * The operator is held only in memory and passed to every protocol write. Timer, part and link
 * views are built fresh on each call, while element edits go through a cached ElementCache that is
 * replaced after each structural change. Starting a clock creates a measured value and logs a
 * start entry whose logger is stored on the clock. stopTimer later either applies that entry or
 * logs a computed stop.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.melmevel.android.database.DBIdentifier;
import com.melmevel.b6.service.StudienlistElement;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.service.DeviceCodeDBService;
import com.melmevel.database.b6.service.TimerDBService;
import com.melmevel.database.b6.service.TimestudyDBService;
import com.melmevel.database.b6.service.WorkCycleElementDBService;

import java.util.HashMap;

public class TimeStudy
{
  /**
   * Stays null until setOperator. writeTimer appends it straight onto the note text.
   */
  private String operator;
  private TimestudyDB timestudy;
  /**
   * Package-visible. It is replaced with a new ElementCache after every delete, move, shift,
   * remove or insert.
   */
  ElementCache elementCache;

  /**
   * Leaves the record and cache null. createElementFrom uses this form only to call insertRecord,
   * which never reads the record.
   */
  public TimeStudy() {}

  public double getTime()
  {
    return timestudy.getAlpha();
  }

  public int getCount()
  {
    // Builds a new TimerList on every call.
    return getTimerList().size();
  }

  public String getTitle()
  {
    return timestudy.getFileName();
  }

  public MeasuredValue getLastStep()
  {
    // walk the parts backwards, starting with the newest one
    ReversibleIterator<Measurement> iterator = (ReversibleIterator) getParts().iterator();
    // Starts past the last part so previous() returns the newest first. Parts with no last value
    // are skipped, and null means no part has one.
    iterator.moveToEnd();
    while (iterator.hasPrevious()) {
      MeasuredValue value = iterator.previous().getLastValue();

      if (value != null) {
        return value;
      }
    }

    return null;
  }

  protected int getPartCount()
  {
    // Clock starts are parts numbered 0; only the numbered parts count.
    int count = 0;
    // E.g. parts numbered 0, 1 and 2 give a count of 2.
    for (Measurement part : getParts()) {
      if (part.getNumber() != 0) {
        count++;
      }
    }
    return count;
  }

  public boolean isFinished()
  {
    return timestudy.getPrForwards();
  }

  public MeasurementList getParts()
  {
    return new MeasurementList(this);
  }

  public String getNote()
  {
    return timestudy.getName();
  }

  public AaEntry findNext(AaEntry referenceElement)
  {
    return getElementCache().getNext(referenceElement);
  }

  public String getCode()
  {
    return timestudy.getJsonVersion();
  }

  public EntryUpdater getUpdater()
  {
    return new EntryUpdater(this);
  }

  public boolean isLocked()
  {
    return timestudy.getResultByReferenceQuantity();
  }

  public String getTag()
  {
    return timestudy.getText();
  }

  public LinkSet getLinkSet()
  {
    return new LinkSet(this);
  }

  public ClockRef getTimerAt(short id)
  {
    return getTimerList().getByKey(id);
  }

  public ClockRef getTimerByIndex(int index)
  {
    return getTimerList().getAt(index);
  }

  public TimerList getTimerList()
  {
    return new TimerList(this);
  }

  @SuppressLint("DefaultLocale")
  public ClockSnapshot getUnit()
  {
    String unit = timestudy.getDisplayTimeUnit();
    // Compares exactly with enum names, so case matters: "Sec" fails the check and is then mapped.
    if (!isValidTimeUnit(unit)) {
      // map old unit names to the current ones and store the result
      switch (unit) {
        case "TTH":
        case "DMH":
          unit = ClockSnapshot.ZTH.name();
          break;
        case "sek":
        case "sec":
        case "Sec":
          unit = ClockSnapshot.Sek.name();
          break;
        case "min":
          unit = ClockSnapshot.Min.name();
          break;
        case "MH":
          unit = ClockSnapshot.TH.name();
          break;
        case "CH":
          unit = ClockSnapshot.HH.name();
          break;
        case "CMN":
          unit = ClockSnapshot.HM.name();
          break;
        case "MM":
          unit = ClockSnapshot.TM.name();
          break;
      }
      // A name outside the switch is saved unchanged, and valueOf then throws
      // IllegalArgumentException for it.
      setUnitAndSave(unit);
    }
    // Turns the stored name into its constant, takes that constant's code narrowed to a byte, and
    // resolves it again through fromCode.
    return ClockSnapshot.fromCode((byte) ClockSnapshot.valueOf(unit).getCode());
  }

  public double getFactor()
  {
    return timestudy.getTargetEpsilon();
  }

  public boolean isCounted()
  {
    return timestudy.getCyclic();
  }

  public boolean hasOpenElement()
  {
    // Only elements that are running and not excluded count as open.
    for (AaEntry element : getElementCache()) {
      if (element.isRunning() && !element.isExcluded()) {
        return true;
      }
    }

    return false;
  }

  public short deleteElement(short index)
  {
    // Keeps the position returned by the old cache, then rebuilds the cache so later lookups see
    // the list after the deletion. reorderElement and shiftElement follow the same pattern.
    short position = getElementCache().deleteAt(index);
    elementCache = new ElementCache(this);
    return position;
  }

  public boolean hasRunningTimer()
  {
    for (ClockRef timer : getTimerList()) {
      if (timer.isRunning()) {
        return true;
      }
    }
    return false;
  }

  public short reorderElement(short first, short second)
  {
    short position = getElementCache().move(first, second);
    elementCache = new ElementCache(this);
    return position;
  }

  public void updateDeviceCodes(String time, String count, String sum, String factor, String unit)
  {
    // Stores the five values as given in a device-code row tied to this record.
    DeviceCodeDBService.getInstance()
                       .create(time, count, sum, factor, unit, timestudy);
  }

  public void writeHeader(ChangeEvent time, boolean valid)
  {
    // Passes the current count of numbered parts; writeEnd does the same for its closing entry.
    createWriter()
        .logTimeMode(time, getPartCount(), valid, operator);
  }

  public void writeEnd(ChangeEvent time, boolean valid)
  {
    createWriter()
        .logLgAssignmentMode(time, getPartCount(), valid, operator);
  }

  public void writeTransfer(
      ChangeEvent time, MeasuredValue value, AaEntry previous, AaEntry successor)
  {
    createWriter()
        .logTransfer(time, value.getSequenceNumber(), previous, successor, operator);
  }

  public void writeRemoval(
      ChangeEvent time, MeasuredValue value, AaEntry previous, AaEntry successor)
  {
    createWriter()
        .logCopy(time, value.getSequenceNumber(), previous, successor, operator);
  }

  public ProtocolEntryLogger writeTimer(
      ChangeEvent time, int valueIndex, ClockRef timer, String note, boolean normal, boolean fast)
  {
    ProtocolEntryLogger logger = createWriter();
    // The operator is appended to the note with no separator.
    logger.logStart(time, valueIndex, timer, note + operator, normal, fast);

    return logger;
  }

  public ProtocolEntryLogger writeTimerEnd(ChangeEvent when, int valueIndex, ClockRef timer)
  {
    ProtocolEntryLogger logger = createWriter();
    logger.logStop(when, valueIndex, timer, operator);

    return logger;
  }

  public void writeSwap(ChangeEvent time, MeasuredValue value, AaEntry previous, ClockRef start,
                        ClockRef end)
  {
    createWriter()
        .logTimelineAssignment(time, value.getSequenceNumber(), previous, start, end, operator);
  }

  public void writeEntry(ChangeEvent time, MeasuredValue value, short valueBefore, short valueAfter)
  {
    AaEntry element = value.getElement();
    int id = value.getSequenceNumber();
    writeValue(time, element, id, valueBefore, valueAfter);
  }

  public short shiftElement(short index)
  {
    short position = getElementCache().shift(index);
    elementCache = new ElementCache(this);
    return position;
  }

  public Measurement createPart(int id, long created)
  {
    return MeasurementList.create(id, created, timestudy);
  }

  public void stopIfRunning()
  {
    if (hasRunningTimer()) {
      stopRunningTimers();
    }
  }

  public MeasuredValue startTimer(long time, ClockRef timer, AaEntry element)
  {
    // Excluded elements get part number 0, so they do not raise the count. Otherwise the next
    // number is used: e.g. 3 numbered parts give 4.
    int id = (!element.isExcluded() ? getPartCount() + 1 : 0);

    return createPart(id, time).createMeasuredValue(timer, element);
  }

  public MeasuredValue startPart(
      Measurement part, ClockRef timer, AaEntry firstElement)
  {
    // Gives a number only to a part still at 0, and only when its first element is not excluded.
    if (part.getNumber() == 0 && !firstElement.isExcluded()) {
      int partNo = getPartCount() + 1;
      part.setNumber(partNo);
    }

    return part.createMeasuredValue(timer, firstElement);
  }

  public void setTime(double time)
  {
    // Like setNote, setLocked, setCode, setTitle, setUnit and setFactor, changes one field and
    // saves the whole record through update at once.
    timestudy.setAlpha(time);
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  public ProtocolEntryLogger createWriter()
  {
    return new ProtocolEntryLogger(this);
  }

  public void setNote(String note)
  {
    timestudy.setFileName(note);
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  public void setLocked(boolean locked)
  {
    timestudy.setPrForwards(locked);
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  public void setCode(String code)
  {
    timestudy.setName(code);
    TimestudyDBService.getInstance()
                      .update(timestudy);

  }

  public void setTitle(String tag)
  {
    timestudy.setText(tag);
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  public void removeElement(short index)
  {
    getElementCache().removeAt(index);
    elementCache = new ElementCache(this);
  }

  public void setOperator(String operator)
  {
    this.operator = operator;
  }

  public void setUnit(ClockSnapshot unit)
  {
    timestudy.setTimeUnit(unit.name());
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  public void setFactor(double factor)
  {
    timestudy.setTargetEpsilon(factor);
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  public MeasuredValue recordStart(ClockRef timer, ChangeEvent time, long start, String note,
                                   boolean normalSpeed, boolean fastSpeed)
  {
    // The part and value are created before logging, so the log call reads getPartCount afterward.
    // The clock keeps the returned logger so that stopTimer can later apply or time its entry.
    MeasuredValue value = startTimer(start, timer, getFirstElement());
    ProtocolEntryLogger writer = writeTimer(
        time, getPartCount(), timer, note, normalSpeed, fastSpeed);
    timer.setProtocolEntry(writer);
    return value;
  }

  public MeasuredValue recordStartPart(
      ClockRef timer, ChangeEvent time, Measurement part, String note, boolean normalSpeed,
      boolean fastSpeed)
  {
    AaEntry element = getFirstElement();
    // Same as recordStart, but reuses an existing part, numbering it if it is still at 0.
    MeasuredValue value = startPart(part, timer, element);
    ProtocolEntryLogger logger = writeTimer(time, getPartCount(), timer, note, normalSpeed, fastSpeed);
    timer.setProtocolEntry(logger);

    return value;
  }

  /**
   * Deletes a clock; sections that had it preset lose the preset.
   */
  public void removeTimer(ClockRef timer)
  {
    for (AaEntry element : getElementCache()) {
      if (timer.equals(element.getClockRef())) {
        element.setClockRef(null);
      }
    }
    // Deletes the clock's record only after every element that preset this clock has been cleared.
    TimerDBService.getInstance()
                  .delete(timer.getTimer());
  }

  public void addTimer(ClockRef timer)
  {
    getTimerList().add(timer);
  }

  public void stopTimer(ClockRef timer)
  {
    MeasuredValue firstValue = timer.getStartValue();

    // A running clock needs a start value. Without one, the call throws IllegalStateException
    // before anything changes.
    if (firstValue == null) {
      throw new IllegalStateException("Gestartete Uhr hat keinen Uhrstart");
    }

    // When the start value is still the reference value, the logged start entry is applied and
    // deleted, and the value is removed, along with its part if that part is left empty. Otherwise
    // a stop entry is logged at a computed time.
    if (firstValue.equals(timer.getReferenceValue())) {
      applyUpdate(timer.getProtocolEntry());
      finishStep(firstValue);
    }
    else {
      // Elapsed time from the reference value to the start value in clock ticks, e.g. 65000 -
      // 5000 = 60000 ticks, added to the logged start event as seconds through ClockSnapshot.Sek.
      long duration = firstValue.getTime() - timer.getReferenceValue()
                                                  .getTime();
      // The stop time counts from the start entry's timestamp, so it is offset from the logged
      // start.
      ChangeEvent when = new ChangeEvent(timer.getProtocolEntry()
                                              .getTimestamp());
      when.add(ClockSnapshot.Sek.convert(duration));
      writeTimerEnd(when, firstValue.getSequenceNumber(), timer);
    }
    // Runs on both branches.
    timer.markStopped();
  }

  public void stopRunningTimers()
  {
    for (ClockRef timer : getTimerList()) {
      if (timer.isRunning()) {
        stopTimer(timer);
      }
    }
  }

  public TimeStudy(DBIdentifier identifier)
  {
    // Loads the record by id, then builds the element cache from it.
    timestudy = TimestudyDBService.getInstance()
                                  .load(identifier.getId());
    elementCache = new ElementCache(this);
  }

  public TimeStudy(TimestudyDB timestudy)
  {
    this.timestudy = timestudy;
    this.elementCache = new ElementCache(this);
  }

  public static StudienlistElement createElement(
      String description, String code, String user, TimeStudy baseStudy)
  {
    // Inserts a copy row based on the base record, loads it as a study, and copies clocks, links
    // and elements into it. The list entry uses the description passed in.
    long id = TimestudyDBService.getInstance()
                                .insertCopy(description, code, user, baseStudy.getRecord());
    DBIdentifier identifier = new DBIdentifier(id);

    TimeStudy study = new TimeStudy(identifier);
    study.copyFrom(baseStudy);

    return new StudienlistElement(description, identifier);
  }

  public static StudienlistElement createElementFrom(String note, String code, String user,
                                                     AppSettings settings)
  {
    // A study with no record only inserts a row built from the settings. The new id becomes the
    // list entry's identifier.
    long timestudyId = new TimeStudy().insertRecord(note, code, user, settings);
    return new StudienlistElement(note, new DBIdentifier(timestudyId));
  }

  public static boolean deleteByIdentifier(DBIdentifier identifier)
  {
    return TimestudyDBService.getInstance()
                             .deleteByIdentifier(identifier);
  }

  public static boolean deleteById(long id)
  {
    return TimestudyDBService.getInstance()
                             .deleteById(id);
  }

  public static StudienlistElements loadAll()
  {
    // Each entry takes its name from the record's name field, and the list is sorted before it is
    // returned.
    StudienlistElements timeStudies = new StudienlistElements();
    for (TimestudyDB timestudyDB : TimestudyDBService.getInstance()
                                                     .loadAll()) {
      StudienlistElement studienlistElement = new StudienlistElement();
      studienlistElement.setName(timestudyDB.getName());
      studienlistElement.setIdentifier(new DBIdentifier(timestudyDB.getId()));
      timeStudies.add(studienlistElement);
    }
    timeStudies.sort();
    return timeStudies;
  }

  private void finishStep(MeasuredValue value)
  {
    // Detaches the value from its element and cycle before deleting it, then deletes its part once
    // no measured values remain.
    value.removeFromElement();
    value.removeFromCycle();
    Measurement part = value.getMeasurement();
    value.delete();

    if (part.getMeasuredValues()
            .isEmpty()) {
      closePart(part);
    }
  }

  private void closePart(Measurement part)
  {
    part.delete();
  }

  private void setUnitAndSave(String unit)
  {
    timestudy.setTimeUnit(unit);
    TimestudyDBService.getInstance()
                      .update(timestudy);
  }

  private boolean isValidTimeUnit(String unit)
  {
    // Compares the unit exactly against every constant name; null returns false.
    ClockSnapshot[] timeInterval = ClockSnapshot.values();
    for (ClockSnapshot snapshot : timeInterval) {
      if (snapshot.name()
                  .equals(unit)) {
        return true;
      }
    }

    return false;
  }

  private void applyUpdate(ProtocolEntryLogger timer)
  {
    // Applies the logged entry through a new updater, then deletes the entry.
    getUpdater().apply(timer);
    timer.delete();
  }

  private AaEntry getFirstElement()
  {
    AaEntry firstElement = getElement((short) 0);
    // When the cache has no element at index 0, inserts one. The new wrapper is returned, not a
    // cache lookup.
    return (firstElement != null ? firstElement : loadElement((short) 0));
  }

  public AaEntry getElement(short index)
  {
    return getElementCache().get(index);
  }

  public AaEntry loadElement(short index)
  {
    // Inserts the element row with the study's counted and locked flags. It wraps the new id and
    // rebuilds the cache so the row appears in later lookups.
    long elementId = WorkCycleElementDBService.getInstance()
                                              .insertElement(index, isCounted(), isLocked(), timestudy);

    AaEntry element = new AaEntry(elementId);
    elementCache = new ElementCache(this);
    return element;
  }

  public ElementCache getElementCache()
  {
    // When the field is null, returns a temporary cache without storing it.
    return elementCache != null ? elementCache : new ElementCache(this);
  }

  protected void writeValue(
      ChangeEvent time, AaEntry element, int id, short valueBefore, short valueAfter)
  {
    ProtocolEntryLogger logger = createWriter();

    // Zero before logs a backfill, zero after logs a deletion, and anything else logs a change.
    // E.g. 0 to 5 is a backfill, 5 to 0 a deletion, 3 to 5 a change. Both zero takes the backfill
    // branch.
    if (valueBefore == 0) {
      logger.logLgBackfill(time, element, id, valueAfter, operator);
    }
    else if (valueAfter == 0) {
      logger.logLgDeletion(time, element, id, valueBefore, operator);
    }
    else {
      logger.logLgChange(time, element, id, valueBefore, valueAfter, operator);
    }
  }

  public TimestudyDB getRecord()
  {
    return timestudy;
  }

  protected long insertRecord(String note, String code, String user, AppSettings settings)
  {
    // Seeds the new row from the settings' values; the last setting is stored by its enum name.
    return TimestudyDBService.getInstance()
                             .insert(note, code, user, settings.getAlpha(), settings.getZielEpsilon(),
                                     settings.isCyclic(), settings.isResultByReferenceQuantity(),
                                     settings.getLgVorwaerts(), settings.getJsonVersion(),
                                     settings.getZeiteinheitErfassung()
                                             .name());
  }

  public ClockRef loadTimer(short index)
  {
    // Creates a clock row with the given number under this record and wraps its id.
    long timerId = TimerDBService.getInstance()
                                 .create(index, timestudy);
    return new ClockRef(timerId);
  }

  protected void copyFrom(TimeStudy old)
  {
    HashMap<ClockRef, ClockRef> timerMap = new HashMap<>();
    // Clocks must be copied first, so that timerMap can translate old clocks for the links and
    // elements that refer to them.
    copyTimers(old, timerMap);
    copyLinks(old, timerMap);
    copyElements(old, timerMap);
  }

  protected void copyLinks(TimeStudy old, HashMap<ClockRef, ClockRef> timerMap)
  {
    for (Link link : old.getLinkSet()) {
      // Each old link is copied into a newly created link of this study, with its clocks
      // translated through timerMap.
      getLinker().copyFrom(link, timerMap);
    }
  }

  protected void copyTimers(TimeStudy old, HashMap<ClockRef, ClockRef> timerMap)
  {
    for (ClockRef oldTimer : old.getTimerList()) {
      // The new clock keeps the old number. Its pair is added to the map only after its copyFrom
      // returns.
      ClockRef newTimer = loadTimer(oldTimer.getNumber());
      newTimer.copyFrom(oldTimer, timerMap);
      timerMap.put(oldTimer, newTimer);
    }
  }

  protected void copyElements(TimeStudy old, HashMap<ClockRef, ClockRef> timerMap)
  {
    for (AaEntry oldElement : old.getElementCache()) {
      // Inserts each element under the old element's number, then fills it from the old element.
      loadElement(oldElement.getNumber()).copyFrom(oldElement, timerMap);
    }
  }

  public Link getLinker()
  {
    return getLinkSet().createLink(this);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Two studies are equal when their records are equal, and hashCode uses the record to match.
    // Any other object falls back to Object equality.
    if (obj instanceof TimeStudy) {
      TimeStudy timestudy = (TimeStudy) obj;
      return this.timestudy.equals(timestudy.getRecord());
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode()
  {
    return timestudy.hashCode();
  }
}
