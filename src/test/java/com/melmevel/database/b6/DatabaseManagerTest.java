/*
 * Robolectric tests of the greenDAO-backed storage, each calling AppTestSupport.openDatabase
 * before it uses any service or facade. The first test builds a study with one child of each kind,
 * reloads it from the rows and expects deleting it to empty all eight tables. The second writes a
 * schema-version-8 database by hand and expects the next open to upgrade it. The third runs one
 * user through UserFacade's add, password check, update and delete.
 */
package com.melmevel.database.b6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.melmevel.android.b6.AppTestSupport;
import com.melmevel.database.b6.greendao.DaoSession;
import com.melmevel.database.b6.greendao.DeviceCodeDB;
import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.ProtocolEntryDB;
import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.greendao.User;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.manager.DatabaseHelper;
import com.melmevel.database.b6.manager.DatabaseManager;
import com.melmevel.database.b6.service.DeviceCodeDBService;
import com.melmevel.database.b6.service.MeasureDBService;
import com.melmevel.database.b6.service.MeasuredValueDBService;
import com.melmevel.database.b6.service.ProtocolEntryDBService;
import com.melmevel.database.b6.service.TiTextDBService;
import com.melmevel.database.b6.service.TimerDBService;
import com.melmevel.database.b6.service.TimestudyDBService;
import com.melmevel.database.b6.service.WorkCycleElementDBService;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserFacade;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void studyIsStoredReadBackAndDeletedWithItsChildren() throws Exception {
		AppTestSupport.openDatabase(RuntimeEnvironment.getApplication());
		// The returned id is the key for the later load and for the delete; of these arguments
		// only the name is read back below.
		long id = TimestudyDBService.getInstance().insert("Study", "Text", "study.json", 0.05, 0.1,
				true, false, true, "1.0", "Sek");
		TimestudyDB study = TimestudyDBService.getInstance().load(id);
		// Each child is made through its service's create or insert and fetched back by the
		// returned id, so later calls receive loaded entities rather than ids.
		TimerDB timer = TimerDBService.getInstance().get(TimerDBService.getInstance().create((short) 1, study));
		WorkCycleElementDB element = WorkCycleElementDBService.getInstance()
				.get(WorkCycleElementDBService.getInstance().insertElement((short) 1, true, false, study));
		// The 250 comes back below as the measure's protocol id.
		MeasureDB measure = MeasureDBService.getInstance().get(MeasureDBService.getInstance().create(1, 250, study));
		// The measured value links the measure, the timer and the element, and after the reload
		// these links must resolve to the study's own timer and element.
		MeasuredValueDBService.getInstance().create(measure, timer, element);
		TiTextDBService.getInstance().create(study);
		// Unlike the other children, the protocol entry is built by hand and inserted whole; its
		// code is read back below as the char 'S'.
		ProtocolEntryDB entry = new ProtocolEntryDB();
		entry.setCode((byte) 'S');
		entry.setTimestudy(study);
		ProtocolEntryDBService.getInstance().insert(entry);
		DeviceCodeDBService.getInstance().create("app", "1.0", "maker", "serial", null, study);

		// Detaching every DAO clears greenDAO's identity scopes, so the load below builds fresh
		// entities from the rows and queries the to-many lists again instead of returning the
		// objects created above.
		DaoSession session = DatabaseManager.getInstance().getDaoSession();
		for (AbstractDao<?, ?> dao : session.getAllDaos()) {
			dao.detachAll();
		}
		TimestudyDB read = TimestudyDBService.getInstance().load(id);
		assertEquals("Study", read.getName());
		// Each to-many list should hold exactly the one child made above.
		assertEquals(1, read.getTimers().size());
		assertEquals(1, read.getWorkCycleElements().get(0).getNumber());
		assertEquals(250L, (long) read.getMeasures().get(0).getProtocolId());
		MeasuredValueDB value = read.getMeasures().get(0).getMeasuredValues().get(0);
		assertEquals(read.getTimers().get(0), value.getTimer());
		assertEquals(read.getWorkCycleElements().get(0), value.getWorkCycleElement());
		assertEquals(1, read.getTiTexts().size());
		assertEquals('S', read.getProtocolEntries().get(0).getCode());
		assertEquals("app", read.getDeviceCodes().get(0).getDeviceCode());

		// The sum of all eight counts must be 0, so deleting the study is expected to remove every
		// child row, including the measured value that hangs off the measure.
		TimestudyDBService.getInstance().deleteById(id);
		assertEquals(0, session.getTimestudyDao().count() + session.getTimerDao().count()
				+ session.getWorkCycleElementDao().count() + session.getMeasureDao().count()
				+ session.getMeasuredValueDao().count() + session.getTiTextDao().count()
				+ session.getProtocolEntryDao().count() + session.getDeviceCodeDBDao().count());
	}

	@Test
	public void schemaEightIsUpgradedAndItsRowsReadBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Opening the file under the helper's name before the app does creates the database that
		// the app's open will find.
		SQLiteDatabase old = app.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null);
		// The study table is made by hand with only the column set this test gives to version 8;
		// the device code table has just an id, the code and the study key.
		old.execSQL("CREATE TABLE TIMESTUDY_DB (_id INTEGER PRIMARY KEY, NAME TEXT NOT NULL, TEXT TEXT,"
				+ " FILE_NAME TEXT, OZEIT_FILE_NAME TEXT, TIMESTAMP INTEGER, TIME_UNIT TEXT,"
				+ " CYCLIC INTEGER, PR_FORWARDS INTEGER, RESULT_BY_REFERENCE_QUANTITY INTEGER,"
				+ " ALPHA REAL, TARGET_EPSILON REAL, NS INTEGER, USER_DATA BLOB, ENVIRONMENT BLOB,"
				+ " DB_VERSION INTEGER, JSON_VERSION TEXT, LAST_MEASURE_NUMBER INTEGER,"
				+ " LAST_FZEIT INTEGER, LAST_TIMER_STOP INTEGER)");
		old.execSQL("CREATE TABLE DEVICE_CODE_DB (_id INTEGER PRIMARY KEY, DEVICE_CODE TEXT NOT NULL,"
				+ " TIMESTUDY_ID INTEGER NOT NULL)");
		// The fixed id 7 lets load(7) find the study after the upgrade, and the device code row
		// points at it through TIMESTUDY_ID.
		old.execSQL("INSERT INTO TIMESTUDY_DB (_id, NAME, TIME_UNIT) VALUES (7, 'Old study', 'Sek')");
		old.execSQL("INSERT INTO DEVICE_CODE_DB (DEVICE_CODE, TIMESTUDY_ID) VALUES ('b6', 7)");
		// Setting the user version to 8 and closing makes the next open see an older schema, so
		// the helper's upgrade path runs.
		old.setVersion(8);
		old.close();

		AppTestSupport.openDatabase(app);
		TimestudyDB study = TimestudyDBService.getInstance().load(7);
		assertEquals("Old study", study.getName());
		DeviceCodeDB code = study.getDeviceCodes().get(0);
		assertEquals("b6", code.getDeviceCode());
		// The old table had no model name column, so an old row is expected to give an empty
		// string rather than null after the upgrade.
		assertEquals("", code.getModelName());
		code.setModelName("model");
		// Writing the row back checks that the upgraded table accepts a value in the new column.
		DatabaseManager.getInstance().getDaoSession().getDeviceCodeDBDao().update(code);
	}

	@Test
	public void usersAreAddedCheckedUpdatedAndDeleted() throws Exception {
		AppTestSupport.openDatabase(RuntimeEnvironment.getApplication());
		// The int is the role, as the update to 1 and the getRole check below show.
		UserFacade.addUser("Anna", "secret", 0, "anna@example.org", "Operator");
		User anna = UserFacade.getUser("Anna");
		// The password check must accept the stored password and reject any other.
		assertTrue(UserFacade.checkPassword(anna, "Anna", "secret"));
		assertFalse(UserFacade.checkPassword(anna, "Anna", "wrong"));

		// The update is given the object read earlier, and the user is then read again by name so
		// that the stored values are what gets checked.
		UserFacade.updateUser(anna, "Anna", "new", 1, "", "Admin");
		assertTrue(UserFacade.checkPassword(UserFacade.getUser("Anna"), "Anna", "new"));
		assertEquals(1, UserFacade.getUser("Anna").getRole());

		// After the delete, lookup by name gives null and the list of all users is empty, so the
		// test expects no other users in a fresh database.
		UserFacade.deleteUser(anna);
		assertNull(UserFacade.getUser("Anna"));
		assertEquals(0, UserFacade.getAllUsers().size());
	}
}
