/*
 * Robolectric tests of reading study files through the app's import service. A bundled JSON study
 * is imported into the database and read through the TimeStudy wrapper. It is then exported with
 * JsonB6Service and imported again, and the text is compared. Malformed or unsupported inputs must
 * raise distinct exceptions and store nothing, and a folder served as a documents provider is
 * listed by ImportB6Service. The @Before method opens the database and takes the import service
 * from the app before each test.
 */
package com.melmevel.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmevel.android.b6.AppTestSupport;
import com.melmevel.android.b6.DirectoryDocumentsProvider;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.datatransfer.b6.ImportB6Service;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.datatransfer.json.b6.JsonB6Service;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AaEntry;
import unnamed.ClockSnapshot;
import unnamed.MeasuredValue;
import unnamed.ProtocolEntryLogger;
import unnamed.TimeStudy;

@RunWith(RobolectricTestRunner.class)
public class StudyFileTest {

	/**
	 * Set anew before each test, so each import goes into the database opened for that test.
	 */
	private ImportService<TimestudyDB, TimestudyJson> importService;

	@Before
	public void openDatabase() throws Exception {
		AppTestSupport.openDatabase(ORTIMb6App.getApp());
		importService = ORTIMb6App.getApp().getImportService();
	}

	/**
	 * Reads a study file from the test resources under /studies and gives null when the resource
	 * is missing.
	 */
	private static InputStream file(String name) {
		return StudyFileTest.class.getResourceAsStream("/studies/" + name);
	}

	private static InputStream text(String json) {
		return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the stored study as JSON through the TimeStudy wrapper and returns the UTF-8 text, so
	 * that two exports can be compared as strings.
	 */
	private static String export(TimestudyDB record) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JsonB6Service().writeToOutputStream(new TimeStudy(record), out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void studyFileIsImportedAndStored() throws Exception {
		TimeStudy study = new TimeStudy(importService.importStudie(file("montage.json")));
		// The note gives the same text, Montage, that the stored record returns from getName in
		// the folder test.
		assertEquals("Montage", study.getNote());
		assertEquals(ClockSnapshot.HM, study.getUnit());
		assertEquals("Clock A", study.getTimerByIndex(0).getName());
		// Elements are looked up by number, not by index: element 2 has weight 2.0 and element 1
		// has weight 0.
		AaEntry join = study.getElement((short) 2);
		assertEquals("Join", join.getName());
		assertEquals(2.0, join.getWeight(), 0.0);
		assertEquals(0.0, study.getElement((short) 1).getWeight(), 0.0);
		// getPosition gives the element's measured value, whose offset, value, mark and ti text
		// are all checked here.
		MeasuredValue value = join.getPosition();
		assertEquals(1500, value.getTimeOffset());
		assertEquals(2.0, value.getValue(), 0.0);
		assertTrue(value.isMarked());
		assertEquals("Rework", value.getEntity().getTiText().getText());
		assertEquals(110, study.getElement((short) 1).getPosition().getValueOrZero());
		// The second protocol entry is the transfer to element 1: its element resolves to number 1
		// and its description ends with the count N=2.
		ProtocolEntryLogger transfer = new ProtocolEntryLogger(study.getRecord().getProtocolEntries().get(1));
		assertEquals(1, transfer.getWorkCycleElement().getNumber());
		assertTrue(transfer.describe().endsWith("N=2: ti-Transfer von AA 1"));
		// The first protocol entry's clock must equal the study's first timer.
		assertEquals(study.getTimerByIndex(0), new ProtocolEntryLogger(
				study.getRecord().getProtocolEntries().get(0)).getClock());
	}

	@Test
	public void exportedStudyImportsBackToTheSameStudy() throws Exception {
		String first = export(importService.importStudie(file("montage.json")));
		TimestudyDB again = importService.importStudie(text(first));
		// The second export must match the first character for character, so import followed by
		// export loses nothing and reorders nothing.
		assertEquals(first, export(again));
		// The third measure's first value must point back at the second measure by id after the
		// re-import.
		MeasuredValueDB value = again.getMeasures().get(2).getMeasuredValues().get(0);
		assertEquals(110, (short) again.getMeasures().get(1).getMeasuredValues().get(0).getPerformanceRate());
		assertEquals(again.getMeasures().get(1).getId(), value.getPreviousMeasureId());
		// No Pr field written as 0 may appear in the export text.
		assertFalse(first.contains("\"Pr\": 0"));
		// A quantity of 1.0 comes back as 1.0 for a section that is not cyclic, too.
		JsonObject check = JsonParser.parseString(first).getAsJsonObject().getAsJsonArray("WCEList")
				.get(3).getAsJsonObject();
		// Index 3 of WCEList must hold element number 23, the element whose CycleRQ is checked.
		assertEquals(23, check.get("Number").getAsInt());
		assertEquals(1.0, check.get("CycleRQ").getAsDouble(), 0.0);
	}

	@Test
	public void filesThatAreNoSupportedStudyGiveTheirError() throws Exception {
		try {
			// Each case must throw its own exception type, and fail() flags a case where nothing
			// is thrown; text that is not a JSON object gives WrongFileTypeException.
			importService.importStudie(text("<study/>"));
			fail();
		} catch (WrongFileTypeException expected) {
		}
		try {
			// JSON with no JsonVersion gives UnknownVersionException, which carries a null version
			// number.
			importService.importStudie(text("{\"Name\": \"x\"}"));
			fail();
		} catch (UnknownVersionException expected) {
			assertNull(expected.getVersionNumber());
		}
		try {
			// The version string 2.0 is reported back unchanged.
			importService.importStudie(text("{\"Name\": \"x\", \"JsonVersion\": \"2.0\"}"));
			fail();
		} catch (UnsupportedVersionException expected) {
			assertEquals("2.0", expected.getVersionNumber());
		}
		try {
			// A supported version with a timer number of 120 still fails, and the message names
			// that number.
			importService.importStudie(text("{\"Name\": \"x\", \"JsonVersion\": \"1.0\","
					+ " \"TimerList\": [ { \"Number\": 120 } ] }"));
			fail();
		} catch (CannotImportException expected) {
			assertTrue(expected.getLocalizedMessage().contains("120"));
		}
		// None of the four failed imports may leave a study stored.
		assertTrue(TimeStudy.loadAll().isEmpty());
	}

	@Test
	public void theFilesOfAStorageFolderAreListed() throws Exception {
		File folder = Files.createTempDirectory("studies").toFile();
		Files.copy(file("montage.json"), new File(folder, "montage.json").toPath());
		// The one-byte text file is listed as well, so the listing is expected to include files
		// that are not studies.
		Files.write(new File(folder, "notes.txt").toPath(), new byte[] { 1 });
		ArrayList<FileTransferElement> files = new ImportB6Service()
				.getStudienliste(DirectoryDocumentsProvider.serve(folder));
		List<String> names = new ArrayList<>();
		String montage = null;
		for (FileTransferElement element : files) {
			names.add(element.getName());
			// Keeps the path of the entry named montage; that study is listed without its .json
			// extension, while notes.txt keeps its own.
			montage = "montage".equals(element.getName()) ? element.getPath() : montage;
		}
		// The order of the listing is not relied on, so the names are sorted before the
		// comparison.
		Collections.sort(names);
		assertEquals(List.of("montage", "notes.txt"), names);
		// The path is a content URI string, and importing through the content resolver shows that
		// listed paths can be read back.
		InputStream stream = ORTIMb6App.getApp().getContentResolver().openInputStream(Uri.parse(montage));
		assertEquals("Montage", importService.importStudie(stream).getName());
	}
}
