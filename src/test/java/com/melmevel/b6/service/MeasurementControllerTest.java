/*
 * Runs a time study through the app's services under Robolectric, without any screen. Before each
 * test it opens the database, sets seconds as unit and alpha 5, starts a new study from those
 * settings and creates the measurement controller, so every test begins with an empty study. Time
 * is given as milliseconds of uptime; the asserted values fit ticks of 4 ms, so 4000 ms is 1000
 * ticks. Most tests record values and then check their times, sections and clocks, the protocol
 * codes, the section statistics or the study's copy and delete.
 */
package com.melmevel.b6.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melmevel.android.b6.AppTestSupport;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.database.b6.greendao.ProtocolEntryDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AaEntry;
import unnamed.ClockRef;
import unnamed.ClockSnapshot;
import unnamed.MeasuredValue;
import unnamed.ProtocolEntryLogger;
import unnamed.StepData;
import unnamed.TimeStudy;

/** The jobs of a time study, through the services as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementControllerTest {

	private ORTIMb6App app;
	private StudienlistManager studies;
	private MeasurementController timing;
	private TimeStudy study;

	@Before
	public void openStudy() throws Exception {
		app = ORTIMb6App.getApp();
		// The database must be open before the study service can start a study.
		AppTestSupport.openDatabase(app);
		app.getSettings().setZeiteinheitErfassung(ClockSnapshot.Sek);
		app.getSettings().setAlpha(5.0);
		studies = app.getStudyService();
		studies.startStudy(TimeStudy.createElementFrom("Study", "Text", "study", app.getSettings()));
		// The controller is created after the study starts, so it works on this study.
		timing = app.createTimestudyService();
		study = studies.getStudy();
	}

	/** Starts the clock at the given milliseconds of uptime, as a clock's menu does. */
	private void start(ClockRef clock, long millis) {
		// Begin, act, clear is the order every key press takes here; measure below adds a reset.
		timing.beginMeasurement(millis);
		timing.startSegmentClock(clock);
		timing.clearSegments();
	}

	/** The measuring-point key at the given milliseconds, into the section on the clock. */
	private MeasuredValue measure(ClockRef clock, AaEntry section, long millis) {
		// A value's time runs from the clock's previous event to this one: started at 0 and
		// measured at 4000 gives 1000 ticks.
		timing.beginMeasurement(millis);
		timing.measureStep(clock, section);
		timing.clearSegments();
		timing.reset();
		// The value just measured is read back as the section's position.
		return section.getPosition();
	}

	private String protocol() {
		StringBuilder types = new StringBuilder();
		for (ProtocolEntryDB entry : study.getRecord().getProtocolEntries()) {
			// Each entry's code is taken as one character, so the protocol reads as a short
			// string.
			types.append((char) entry.getCode());
		}
		return types.toString();
	}

	@Test
	public void studyIsCreatedFromTheDeviceDefaults() {
		assertEquals("Study", studies.getStudyName());
		assertEquals(ClockSnapshot.Sek, studies.getUnit());
		assertEquals(5.0, study.getTime(), 0.0);
		assertTrue(study.isCounted());
		// The first clock added is number 1 and makes the study's size 1.
		ClockRef clock = studies.addNextElement();
		AaEntry section = timing.getOrLoadStep((short) 1);
		assertEquals(1, clock.getNumber());
		assertEquals(1, studies.getSize());
		assertTrue(studies.hasElement(section.getNumber()));
	}

	@Test
	public void clocksStartAndStop() {
		ClockRef clock = studies.addNextElement();
		start(clock, 1000);
		assertTrue(clock.isRunning());
		// While a clock runs, the Lg assignment is logged as the settings give it.
		app.getSettings().setLgVorMesspunkt(true);
		studies.saveIfChanged();
		ProtocolEntryDB mode = study.getRecord().getProtocolEntries().get(1);
		assertTrue(new ProtocolEntryLogger(mode).describe().endsWith("Lg vor Messpunkt"));
		// Measuring at 5000 ends the clock's run; removeSegment afterwards leaves it stopped.
		measure(clock, timing.getOrLoadStep((short) 1), 5000);
		assertFalse(timing.removeSegment(clock) && clock.isRunning());
		assertFalse(clock.isRunning());
		// The protocol then holds three codes, the mode entry among them.
		assertEquals("1L0", protocol());
	}

	@Test
	public void undoneStartLeavesNoValue() {
		ClockRef clock = studies.addNextElement();
		start(clock, 1000);
		// Taking the start back at once stops the clock, leaves it deletable and logs nothing.
		timing.removeSegment(clock);
		assertFalse(clock.isRunning());
		assertTrue(clock.isDeletable());
		assertEquals("", protocol());
	}

	@Test
	public void measuringPointAndCycleKeysRecordValuesInTheirSections() {
		ClockRef clock = studies.addNextElement();
		AaEntry first = timing.getOrLoadStep((short) 1);
		AaEntry second = timing.getOrLoadStep((short) 2);
		// Running sections are the cyclic ones, so the cycle key can move between 1 and 2.
		timing.setStepRunning(first, true);
		timing.setStepRunning(second, true);
		start(clock, 0);
		MeasuredValue value = measure(clock, first, 4000);
		// 4 s in ticks of 4 ms.
		assertEquals(1000, value.getTimeOffset());
		assertEquals(1, value.getSequenceNumber());
		assertEquals(clock, value.getWorkCycle());
		// The cycle key measures into the cyclic section after the last one measured.
		assertEquals(2, timing.getActiveStepId());
		measure(clock, second, 6000);
		// After section 2 the cycle wraps to 1. Its value covers 4000 to 6000 ms, 2000 ms, so 500
		// ticks.
		assertEquals(1, timing.getActiveStepId());
		assertEquals(500, second.getPosition().getTimeOffset());
		assertEquals(2, second.getPosition().getSequenceNumber());
	}

	@Test
	public void lgBmBracketAndPlusAreSetOnValues() {
		ClockRef clock = studies.addNextElement();
		AaEntry section = timing.getOrLoadStep((short) 1);
		start(clock, 0);
		MeasuredValue value = measure(clock, section, 4000);
		// A value of 0 below clears the Lg, so hasValue turns false.
		timing.changePosition(value, (short) 110);
		timing.setPositionWeight(value, 2.5);
		timing.markPosition(value);
		timing.flagPosition(value);
		assertEquals(110, value.getValueOrZero());
		assertEquals(2.5, value.getValue(), 0.0);
		assertTrue(value.isMarked());
		assertTrue(value.isActive());
		timing.changePosition(value, (short) 120);
		timing.changePosition(value, (short) 0);
		assertFalse(value.hasValue());
		// The Lg given right after measuring is no change; later ones are logged.
		assertEquals("1CD", protocol());
	}

	@Test
	public void tiCopyAndTiTransferMoveValuesBetweenSections() {
		ClockRef clock = studies.addNextElement();
		ClockRef other = studies.addNextElement();
		AaEntry source = timing.getOrLoadStep((short) 1);
		AaEntry target = timing.getOrLoadStep((short) 2);
		start(clock, 0);
		start(other, 0);
		MeasuredValue value = measure(clock, source, 4000);
		// startSegment copies the value to section 2 on the other clock and returns 0; the source
		// keeps its value.
		assertEquals(0, timing.startSegment(value, target, other));
		assertEquals(1, source.getMeasuredCount());
		assertEquals(1000, target.getPosition().getTimeOffset());
		assertEquals(other, target.getPosition().getWorkCycle());
		// moveToStep moves the value itself, so the source is empty and the target holds the copy
		// and the value.
		assertEquals(0, timing.moveToStep(value, target));
		assertEquals(0, source.getMeasuredCount());
		assertEquals(2, target.getMeasuredCount());
		assertEquals("11KT", protocol());
	}

	@Test
	public void stopModeFreezesOneTimeForSeveralClocks() {
		ClockRef first = studies.addNextElement();
		ClockRef second = studies.addNextElement();
		AaEntry section = timing.getOrLoadStep((short) 1);
		start(first, 0);
		start(second, 0);
		// Stopping at 4000 freezes one time for both clocks, so later keys at 9000 and 12000 both
		// measure 1000 ticks.
		timing.startMeasurement(4000);
		assertTrue(timing.isClockRunning());
		timing.beginMeasurement(9000);
		timing.measureStep(first, section);
		timing.clearSegments();
		timing.beginMeasurement(12000);
		timing.measureStep(second, section);
		// Every clock is used: no clock is left for this stop.
		assertNull(timing.getAvailableSegments((short) 1));
		assertFalse(timing.hasUnstoppedSegment());
		assertFalse(timing.resetIfIdle());
		MeasuredValue one = section.getMeasuredValue(0);
		MeasuredValue two = section.getMeasuredValue(1);
		// The two values share the same measurement.
		assertEquals(one.getMeasurement(), two.getMeasurement());
		assertEquals(1000, one.getTime());
		assertFalse(timing.isClockRunning());
		// A value cannot join a clock that holds its own measurement's next value.
		assertEquals(MeasurementController.SegmentStatus.ALREADY_USED, timing.tryMove(second, one));
	}

	@Test
	public void sectionsAreInsertedMovedCopiedAndDeleted() {
		for (short number = 1; number <= 3; number++) {
			timing.getOrLoadStep(number).setName("AA" + number);
		}
		// Insert at 2: the run 2..3 moves up.
		assertEquals(3, timing.resolveSegmentId((short) 2));
		assertNull(study.getElement((short) 2));
		assertEquals("AA3", study.getElement((short) 4).getName());
		// Move 1 to 2.
		assertEquals(2, timing.resolveSegmentPair((short) 1, (short) 2));
		assertEquals("AA1", study.getElement((short) 2).getName());
		// Copy 2 onto 7.
		assertTrue(timing.moveStep((short) 2, (short) 7));
		assertEquals("AA1", study.getElement((short) 7).getName());
		// Remove 2: the run after it moves down.
		assertEquals(4, timing.removeStepById((short) 2));
		assertEquals("AA2", study.getElement((short) 2).getName());
		assertEquals("AA3", study.getElement((short) 3).getName());
		timing.deleteStep((short) 7);
		assertNull(study.getElement((short) 7));
	}

	@Test
	public void statisticsPerSectionAndForTheStudy() {
		ClockRef clock = studies.addNextElement();
		AaEntry section = timing.getOrLoadStep((short) 1);
		timing.setStepRunning(section, true);
		start(clock, 0);
		long millis = 0;
		// Intervals of 10, 12, 14 and 12 s are 2500, 3000, 3500 and 3000 ticks.
		for (int seconds : new int[] { 10, 12, 14, 12 }) {
			millis += seconds * 1000;
			measure(clock, section, millis);
		}
		// The first value gets Lg 110 and the fourth is bracketed; three values count and one is
		// left out.
		timing.changePosition(section.getMeasuredValue(0), (short) 110);
		timing.markPosition(section.getMeasuredValue(3));
		StepData data = timing.getStepData((short) 1);
		assertEquals(3, data.getN());
		assertEquals(1, data.getK());
		// Ti 3000 and s 500 fit 2500, 3000 and 3500; 3083.33 is the mean of 2750, 3000 and 3500,
		// the first taken at 110 %.
		assertEquals(3000, data.getTi(), 1e-9);
		assertEquals(3083.3333, data.getT(), 1e-3);
		// t(0.975, 2) = 4.3027, s = 500 ticks; n' for the target epsilon of 5 %.
		assertEquals(4.3027 * 500 / Math.sqrt(3) / 3000, data.getEpsilon(), 1e-4);
		// (4.3027 × 500 / (0.05 × 3000))² is about 205.7, which rounds up to 206.
		assertEquals(206, data.getNTick());
		timing.clearBuffer();
		// The study cache reports changes once; the last assertion shows the reads before it clear
		// the flag, so their order matters.
		assertTrue(timing.getCache().hasChanges());
		assertEquals(3, timing.getCache().getCount());
		assertEquals(data.getT(), timing.getCache().getTime(), 1e-9);
		assertFalse(timing.getCache().hasChanges());
	}

	@Test
	public void studyIsCopiedAndDeleted() {
		ClockRef clock = studies.addNextElement();
		clock.setName("Main clock");
		AaEntry section = timing.getOrLoadStep((short) 1);
		section.setName("Fit");
		section.setClockRef(clock);
		start(clock, 0);
		measure(clock, section, 4000);
		// Copying makes a new study element; loading it by identifier gives its own clocks and
		// sections.
		StudienlistElement copy = TimeStudy.createElement("Copy", "", "", study);
		TimeStudy copied = new TimeStudy(copy.getIdentifier());
		assertEquals("Main clock", copied.getTimerByIndex(0).getName());
		AaEntry copiedSection = copied.getElement((short) 1);
		assertEquals("Fit", copiedSection.getName());
		assertEquals(copied.getTimerByIndex(0), copiedSection.getClockRef());
		// The copied section points at the copy's clock, not at the original one, and the copy
		// holds no parts.
		assertNotEquals(clock, copiedSection.getClockRef());
		assertTrue(copied.getParts().isEmpty());
		// Deleting the copy leaves only the first study in the full list.
		assertTrue(TimeStudy.deleteByIdentifier(copy.getIdentifier()));
		List<String> names = new ArrayList<>();
		for (StudienlistElement element : TimeStudy.loadAll()) {
			names.add(element.getName());
		}
		assertEquals(List.of("Study"), names);
	}

	@Test
	public void aValueCopiedToAnotherClockTakesItsPlaceInTime() {
		ClockRef clock = studies.addNextElement();
		ClockRef other = studies.addNextElement();
		AaEntry section = timing.getOrLoadStep((short) 1);
		AaEntry target = timing.getOrLoadStep((short) 2);
		start(clock, 0);
		start(other, 0);
		MeasuredValue early = measure(clock, section, 4000);
		MeasuredValue late = measure(other, target, 10000);
		// The copy of the 4000 ms value goes into the other clock's run before the later value.
		timing.startSegment(early, target, other);
		MeasuredValue copy = target.getMeasuredValue(0);
		assertEquals(1000, copy.getTimeOffset());
		// The later value now runs from 4000 to 10000 ms, 6000 ms, so 1500 ticks instead of 2500.
		assertEquals(1500, late.getTimeOffset());
		// After the entry at index 0, the other clock's cycle lists the copy and then the later
		// value.
		assertEquals(List.of(copy, late), other.getCycle().subList(1, 3));
	}

	@Test
	public void nonCyclicSectionsSumTheirValues() {
		ClockRef clock = studies.addNextElement();
		AaEntry section = timing.getOrLoadStep((short) 1);
		// A section that is not running is not cyclic, so its values add up instead of being
		// averaged.
		timing.setStepRunning(section, false);
		start(clock, 0);
		timing.setPositionWeight(measure(clock, section, 4000), 2.0);
		// Values of 1000 ticks (0 to 4000 ms) and 2000 ticks (4000 to 12000 ms) with weights 2 and
		// 3.
		timing.setPositionWeight(measure(clock, section, 12000), 3.0);
		StepData data = timing.getStepData((short) 1);
		assertEquals(3000, data.getT(), 0.0);
		assertEquals(5.0, data.getBm(), 0.0);
		// T is 1000 + 2000 = 3000, Bm is 2 + 3 = 5, and Tb is 3000 / 5 = 600; no epsilon is shown.
		assertEquals(600, data.getTb(), 0.0);
		assertFalse(data.isEpsilonShown());
		// No cyclic section holds values: the study has no figures.
		assertEquals(-1, timing.getCache().getCount());
	}
}
