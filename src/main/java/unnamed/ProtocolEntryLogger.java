/*
 * Records protocol events of a time study into a ProtocolEntryDB record and renders such records
 * back as German text lines. Each log method writes a type character and that event's values into
 * the record through the setters. It then inserts the record with the database service and writes
 * an Android log line built from its arguments rather than from the record. describe() reads the
 * same record back through the getters. The generic columns nextId, previousId, parentId, status,
 * active, name and linkedId therefore hold different values per type, and a setter and its getter
 * must agree on the column.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;

import com.melmevel.database.b6.greendao.ProtocolEntryDB;
import com.melmevel.database.b6.service.ProtocolEntryDBService;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProtocolEntryLogger {
    /**
     * The one record this instance writes and reads; what most of its columns mean depends on the
     * type code stored in it.
     */
    private ProtocolEntryDB entry;

    /**
     * Starts a fresh record already linked to the time study's record, ready for one of the log
     * methods to fill.
     */
    public ProtocolEntryLogger(TimeStudy timeStudy) {
        entry = new ProtocolEntryDB();
        entry.setTimestudy(timeStudy.getRecord());
    }
    /**
     * Builds the AA handle from the element id that setAaElement stored in nextId.
     */
    private AaEntry getAaHandle() {
        return new AaEntry(entry.getNextId().longValue());
    }
    @SuppressLint("DefaultLocale")
    private String formatPrefix() {
        StringBuilder sb = new StringBuilder();
        // Indexed by getDayOfWeek(), so that value has to run from 0 for Sunday to 6 for Saturday.
        final String[] weekDays = {"So", "Mo", "Di", "Mi", "Do", "Fr", "Sa"};
        final long timestamp = getTimestamp();
        // A zero or negative stored timestamp leaves the date part out entirely.
        if (timestamp > 0) {
            ChangeEvent timestampRef = new ChangeEvent(timestamp);
            // Day, month, hour, minute and second are zero-padded to two digits and the year to
            // four, so every dated prefix has the same width.
            sb.append(String.format("%s %02d.%02d.%04d %02d:%02d:%02d", weekDays[timestampRef.getDayOfWeek()], timestampRef.getDay(), timestampRef.getMonth(), timestampRef.getYear(), timestampRef.getHour(), timestampRef.getMinute(), timestampRef.getSecond()));
            sb.append(": ");
        }
        final byte entryType = getType();
        if (entryType == 0x43 // ‘C’: Lg change event
                || entryType == 0x44 // ‘D’: Lg deletion event
                || entryType == 0x48 // ‘H’: AA entry
                || entryType == 0x4b // ‘K’: time copy event
                || entryType == 0x4e // ‘N’: Lg backfill event
                || entryType == 0x54 // ‘T’: time transfer event
        ) {
            // The indent is inserted at the very start, before any date, so lines of these types
            // sit five columns further right than the others.
            sb.insert(0, "     ");
            final AaEntry aaEntry = getAaHandle();
            // Five blanks take the place of "AA n" when the AA is empty, keeping the following
            // text aligned.
            if (aaEntry.isEmpty()) {
                sb.append("     ");
            } else {
                sb.append("AA ");
                sb.append(aaEntry.getNumber());
            }

        } else {
            sb.append(" - ");
        }
        return sb.toString();
    }

    @SuppressLint("DefaultLocale")
    private String formatMessage() {
        String msg = "";
        final byte entryType = getType();
        switch (entryType) {
            case 0x30:  // ‘0’: stop
                msg = String.format("N=%d: Uhr %d gestoppt", getNumber(), getClock().getNumber());
                break;
            case 0x31:  // ‘1’: start
                msg = String.format("N=%d: Uhr %d gestartet", getNumber(), getClock().getNumber());
                // The progress-time flag is read from the active column that setProgressTime
                // wrote.
                if (isProgressTime()) msg += " (F-Zeit)";
                String text = getText();
                if (text != null && !text.isEmpty()) msg += String.format(": Gerät %s", text);
                break;
            case 0x41:  // ‘A’: Removal of lock
                msg = "Bearbeitungssperre aufgehoben: " + getText();
                break;
            case 0x43:  // ‘C’: Lg change event
                msg = String.format("N=%d: Lg geändert von %d auf %d", getNumber(), getOldLg(), getNewLg());
                break;
            case 0x44:  // ‘D’: Lg deletion event
                msg = String.format("N=%d: Lg %d gelöscht", getNumber(), getOldLg());
                break;
            case 0x46:  // ‘F’: Time mode change
                msg = "";
                int number = getNumber();
                // A number of -1 leaves out the "N=" prefix, so the message starts directly with
                // the mode text.
                if (number != -1) {
                    msg = String.format("N=%d: ", number);
                }
                msg += (isProgressTime()) ? "Umschaltung auf Fortschrittszeit" : "Umschaltung auf Einzelzeit";
                break;
            case 0x48:  // ‘H’: AA entry
                // For AA entries previousId is read as the count and parentId as the AA number.
                msg = getText() + " AA " + getAaNumber() + ", n=" + getCount();
                break;
            case 0x4b:  // ‘K’: time copy event
            case 0x54:  // ‘T’: time transfer event
                // parentId is read as the other AA's id. A number below 1 is shown as a deleted AA
                // instead of "AA n".
                final short aaNumber = getWorkCycleElement().getNumber();
                // The type is read again to choose the wording, "ti-Transfer" for 'T' and
                // "ti-Kopie" for 'K'.
                msg = String.format("N=%d: %s von %s", getNumber(), (getType() == 0x54) ? "ti-Transfer" : "ti-Kopie", (aaNumber < 1) ? "gelöschtem AA" : "AA " + aaNumber);
                break;
            case 0x4c:  // ‘L’: Lg assignment mode change
                msg = "";
                final int number2 = getNumber();
                if (number2 != -1) {
                    msg = String.format("N=%d: ", number2);
                }
                // setLgAfterMp writes only 0 or 1. Any other status value falls through to the
                // default text, which prints the raw number.
                final byte lga = getLgAssignment();
                switch (lga) {
                    case 0x00:
                        msg += "Lg vor Messpunkt";
                        break;
                    case 0x01:
                        msg += "Lg nach Messpunkt";
                        break;
                    case 0x02:
                        msg += "Mit Lg-Tasten messen";
                        break;
                    default:
                        msg += "Unbekannte Lg-Vergabe: " + getLgAssignment();
                        break;
                }
                break;
            case 0x4d:  // ‘M’: edit lock set
                msg = "Bearbeitungssperre gesetzt: " + getText();
                break;
            case 0x4e:  // ‘N’: Lg backfill event
                msg = String.format("N=%d: Lg %d nachgetragen", getNumber(), getNewLg());
                break;
            case 0x5a:  // ‘Z’: timeline assignment to clock
                // The embedded newline and spaces continue the message on an indented second line.
                msg = String.format("N=%d, Uhr=%d: \n              Uhrzuweisung geändert (oldUhr=%d)", getNumber(), getClock().getNumber(), getOldClock().getNumber());
                break;
            default:
                msg = "Unbekannte Protokollart: " + (char) getType();
                break;
        }
        return msg;
    }
    /**
     * Converts the event time to epoch milliseconds and formats it in the default locale's short
     * date and time style. The formatter's calendar is set to UTC, so the text does not shift with
     * the device time zone.
     */
    private String formatTimestamp(ChangeEvent timestamp) {
        String text = "";
        Date date = new Date(TimeConversion.toEpochMillis(timestamp.getTime()));
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT);
        dateFormat.getCalendar().setTimeZone(TimeZone.getTimeZone("UTC"));
        text = dateFormat.format(date);
        return text;
    }

    /**
     * Falls back to "Uhr" and the clock number when the name is null or only whitespace.
     */
    private String describeClock(ClockRef Uhr){
        String ret = Uhr.getName();
        if (ret == null || ret.trim().length() == 0) ret = "Uhr " + Uhr.getNumber();
        return ret;
    }
    /**
     * Stores a 'K' event. The target AA's element id goes to nextId, the source AA's element id to
     * parentId and the device to name. The record is inserted before the log line is written.
     */
    void logCopy(
            final ChangeEvent time,
            final int number,
            final AaEntry sourceAa,
            final AaEntry targetAa,
            final String device
    ) {
        setType((byte) 'K');
        setTimestamp(time.getTime());
        setNumber(number);
        setAaElement(targetAa);
        setOtherAaRef(sourceAa);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        "AA " + targetAa.getNumber() +
                        " N=" + number +
                        ": ti-Kopie von AA " + sourceAa.getNumber() +
                        "\nText: " +
                        device);
    }
    void logTransfer(
            final ChangeEvent time,
            final int number,
            final AaEntry sourceAa,
            final AaEntry targetAa,
            final String device
    ) {
        setType((byte) 'T');
        setTimestamp(time.getTime());
        setNumber(number);
        setAaElement(targetAa);
        setOtherAaRef(sourceAa);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        // Same fields as logCopy except type 'T'.
        Log.i("ACME timer",
            formatTimestamp(time) +
                    "AA " + targetAa.getNumber() +
                    " N=" + number +
                    ": ti-Transfer von AA " + sourceAa.getNumber() +
                    "\nText: " +
                    device);
        // A second log line shows the stored record as describe() renders it, including the
        // prefix.
        Log.i("-> ACME timer", describe());
    }

    /**
     * ExpectLgsBeforeMp is stored inverted. For example, true becomes setLgAfterMp(false), status
     * 0, which formatMessage later reads as "Lg vor Messpunkt".
     */
    void logStart(final ChangeEvent time, final int number, final ClockRef clockRef, final String device, boolean fMode, boolean ExpectLgsBeforeMp){
        setType((byte) '1');
        setTimestamp(time.getTime());
        setNumber(number);
        setClockRef(clockRef);
        setProgressTime(fMode);
        setLgAfterMp(!ExpectLgsBeforeMp);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        // The Lg note appears in this log line only when Lg values are expected before the
        // measuring point.
        Log.i("ACME timer",
                formatTimestamp(time) +
                        " N="+number+": " +
                        describeClock(clockRef) +
                        " gestartet" +
                        (fMode? " (F-Zeit)" : "") +
                        (ExpectLgsBeforeMp? " (Lg vor MP)" : "") +
                        ": Gerät "+device);
    }

    void logStop(final ChangeEvent time, final int number, final ClockRef clockRef, final String device){
        setType((byte) '0');
        setTimestamp(time.getTime());
        setNumber(number);
        setClockRef(clockRef);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        " N="+number+": " +
                        describeClock(clockRef) +
                        " gestoppt" +
                        "\nText: " +
                        device);
    }

    /**
     * The old clock's timer id goes to parentId and the new one's to previousId, matching
     * getOldClock and getClock as formatMessage reads them for 'Z'.
     */
    void logTimelineAssignment(final ChangeEvent time, final int number, final AaEntry aaEntry, final ClockRef oldUhr, final ClockRef newUhr, final String device){
        setType((byte) 'Z');
        setTimestamp(time.getTime());
        setNumber(number);
        setAaElement(aaEntry);
        setOldClockRef(oldUhr);
        setClockRef(newUhr);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        "AA " + aaEntry.getNumber() +
                        " N=" + number+
                        " NewUhr= "+newUhr.getNumber()+
                        ": Zeitstrahl-Zuordnung von Uhr "+oldUhr.getNumber()+
                        "\nText: " +
                        device);
    }

    void logTimeMode(final ChangeEvent time, final int number, boolean fMode, String device) {
        setType((byte) 'F');
        setTimestamp(time.getTime());
        setNumber(number);
        setProgressTime(fMode);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        " N=" + number+": Umschaltung auf "
                        + (fMode? " Fortschrittszeit" : "Einzelzeit") +
                        "\nText: " +
                        device);
    }

    /**
     * The old Lg goes to parentId and the new Lg to previousId, both widened from short to long.
     */
    void logLgChange(final ChangeEvent time, final AaEntry aaEntry, final int number, final short oldLg, final short newLg, final String device){
        setType((byte) 'C');
        setTimestamp(time.getTime());
        setNumber(number);
        setAaElement(aaEntry);
        setOldLg(oldLg);
        setNewLg(newLg);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        "AA " + aaEntry.getNumber() +
                        " N=" + number+
                        ": Lg geändert von " + oldLg + " auf " + newLg + "\nText: " +
                        device);
    }

    /**
     * Only the old Lg is stored, in parentId, which getOldLg reads back for 'D'.
     */
    void logLgDeletion(final ChangeEvent time, final AaEntry aaEntry, final int number, final short oldLg, final String device){
        setType((byte) 'D');
        setTimestamp(time.getTime());
        setNumber(number);
        setAaElement(aaEntry);
        setOldLg(oldLg);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        "AA " + aaEntry.getNumber() +
                        " N=" + number + ": Lg " + oldLg + " gelöscht" + "\nText: " +
                        device);
    }

    /**
     * Only the new Lg is stored, in previousId, which getNewLg reads back for 'N'.
     */
    void logLgBackfill(final ChangeEvent time, final AaEntry aaEntry, final int number, final short newLg, final String device){
        setType((byte) 'N');
        setTimestamp(time.getTime());
        setNumber(number);
        setAaElement(aaEntry);
        setNewLg(newLg);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        "AA " + aaEntry.getNumber() +
                        " N=" + number + ": Lg " + newLg + " nachgetragen" + "\nText: " +
                        device);
    }

    /**
     * Same inversion as logStart: the status holds 1 when Lg values come after the measuring
     * point.
     */
    void logLgAssignmentMode(final ChangeEvent time, final int number, boolean ExpectLgsBeforeMp, String device) {
        setType((byte) 'L');
        setTimestamp(time.getTime());
        setNumber(number);
        setLgAfterMp(!ExpectLgsBeforeMp);
        setText(device);
        ProtocolEntryDBService.getInstance().insert(entry);
        Log.i("ACME timer",
                formatTimestamp(time) +
                        " N=" + number + ": Umschaltung auf Lg-Vergabe "
                        + (ExpectLgsBeforeMp? "vor" : "nach") + " Messpunkt" +
                        "\nText: " +
                        device);
    }

    /**
     * True only when the record-wrapping constructor was given null.
     */
    public boolean isNull(){
        return entry ==null;
    }

    /**
     * Stores the id of the AA's element entity, not the AA number.
     */
    public void setAaElement(AaEntry value){
        setAaId(value.getElementEntity().getId());
    }

    public void setAaId(long value){
        entry.setNextId(value);
    }
    public void setType(byte value){
        entry.setCode(value);
    }
    public void setProgressTime(boolean value){
        entry.setActive(value);
    }
    public void setLgAfterMp(boolean value){
        // false (Lg before the measuring point) stores 0 and true stores 1.
        entry.setStatus((byte) (value ? 1 : 0));
    }
    public void setNumber(int value){
        entry.setNumber(value);
    }
    /**
     * previousId is shared with the clock id and is also read back as the count; the type code
     * decides which meaning applies.
     */
    public void setNewLg(short value){
        entry.setPreviousId((long) value);
    }
    /**
     * parentId is shared with the old clock id and the other AA's id; whichever setter runs last
     * for an event wins.
     */
    public void setOldLg(short value){
        entry.setParentId((long) value);
    }

    public void setOldClockRef(ClockRef value){
        setOldClockId(value.getTimer().getId());
    }

    void setOldClockId(long value){
        entry.setParentId(value);
    }
    public void setOtherAaRef(AaEntry value){
        setOtherAaId(value.getElementEntity().getId());
    }

    void setOtherAaId(long value){
        entry.setParentId(value);
    }

    public void setText(String value){
        entry.setName(value);
    }

    /**
     * Stored as epoch milliseconds; getTimestamp converts back.
     */
    public void setTimestamp(long value){
        entry.setLinkedId(TimeConversion.toEpochMillis(value));
    }

    public void setClockRef(ClockRef value){
        setClockId(value.getTimer().getId());
    }

    void setClockId(long value){
        entry.setPreviousId(value);
    }

    public String describe(){
        return formatPrefix() + formatMessage();
    }

    public void delete(){
        ProtocolEntryDBService.getInstance().delete(entry);
    }

    public byte getType(){
        return entry.getCode();
    }

    public boolean isProgressTime(){
        return entry.getActive();
    }

    /**
     * Loggers are equal when their records are equal, and hashCode uses the record's hash to
     * match. Any other object falls back to identity and so is never equal.
     */
    @Override
    public boolean equals(final Object other) {
        if (other instanceof ProtocolEntryLogger) {
            final ProtocolEntryLogger that = (ProtocolEntryLogger) other;
            return this.getEntry().equals(that.getEntry());
        } else
            return super.equals(other);
    }

    public byte getLgAssignment(){
        return entry.getStatus();
    }

    public int getNumber(){
        return entry.getNumber();
    }

    @Override
    public int hashCode(){return entry.hashCode();}

    /**
     * shortValue keeps only the low 16 bits of the stored long, e.g. 70000 reads back as 4464.
     */
    public short getNewLg(){return entry.getPreviousId().shortValue();}

    /**
     * Reads the same column as getNewLg and getClock; only the 'H' type treats it as a count.
     */
    public short getCount(){return entry.getPreviousId().shortValue();}

    /**
     * Same 16-bit narrowing of parentId as getNewLg.
     */
    public short getOldLg(){return entry.getParentId().shortValue();}

    /**
     * Rebuilds the previous clock from the timer id that setOldClockRef stored in parentId.
     */
    public ClockRef getOldClock(){
        return new ClockRef(entry.getParentId().longValue());
    }
    /**
     * Reads parentId, the same column getOldLg and getWorkCycleElement use.
     */
    public short getAaNumber(){return entry.getParentId().shortValue();}

    public ProtocolEntryDB getEntry() {
        return entry;
    }

    /**
     * Looks up the other AA element by the id held in parentId; it is empty once deleted.
     */
    public AaEntry getWorkCycleElement(){
        return new AaEntry(entry.getParentId().longValue());
    }

    public String getText() {
        return entry.getName();
    }

    /**
     * Reverses the conversion applied in setTimestamp.
     */
    public long getTimestamp() {
        return TimeConversion.fromEpochMillis(entry.getLinkedId());
    }

    /**
     * Rebuilds the clock from the timer id that setClockRef stored in previousId.
     */
    public ClockRef getClock() {
        return new ClockRef(entry.getPreviousId().longValue());
    }

    /**
     * Wraps an existing record as it is, without setting any field or linking a time study.
     */
    public ProtocolEntryLogger(final ProtocolEntryDB entry) {
        this.entry = entry;
    }
}
