/*
 * Robolectric tests of the local store: the content provider's MIME types, bulk insert and delete,
 * and DatabaseOpenHelper upgrading a database built with each older schema. They also cover
 * DatabaseUpdateActivity giving rows a uuid, and BodyDataManager's save, load, update and delete
 * keyed by weighing id. All tests go through the test application's resolver, database path and
 * record of started activities.
 */
package net.callanix.WeightLog;

import static net.callanix.WeightLog.Screens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Set;

import net.callanix.WeightLog.activity.DatabaseUpdateActivity;
import net.callanix.WeightLog.data.Body;
import net.callanix.WeightLog.data.BodyDataManager;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.DatabaseOpenHelper;
import net.callanix.WeightLog.data.provider.WMContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider, its schema and upgrades, the UUID update, body measurements. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void providerServesTheThreeTablesAndRefusesOthers() {
        ContentResolver resolver = app.getContentResolver();
        assertEquals("vnd.android.cursor.dir/vnd.callanix.wm.data", resolver.getType(WMContentProvider.DATA_URI));
        assertEquals("vnd.android.cursor.dir/vnd.callanix.wm.user", resolver.getType(WMContentProvider.USER_URI));
        assertEquals("vnd.android.cursor.dir/vnd.callanix.wm.body", resolver.getType(WMContentProvider.BODY_URI));
        try {
            // A path outside the three tables must raise IllegalArgumentException; reaching fail()
            // means it did not.
            resolver.getType(Uri.parse("content://net.callanix.WeightLog.data.provider/other"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Two rows for user 9, weights 70 and 71: bulkInsert reports 2, DataManager finds both
        // through its own queries, and the selection delete reports 2 removed.
        ContentValues[] rows = new ContentValues[2];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("userid", 9);
            rows[i].put("weight", 70 + i);
        }
        assertEquals(2, resolver.bulkInsert(WMContentProvider.DATA_URI, rows));
        assertEquals(2, new DataManager(app).findByUserId(9).size());
        assertEquals(2, resolver.delete(WMContentProvider.DATA_URI, "userid=?", new String[] { "9" }));
    }

    @Test
    public void olderDatabasesAreUpgradedToTheCurrentSchema() {
        // Runs once for each version from 1 up to DB_VERSION - 1, building that version's tables
        // by hand: period appears from 2, uuid and onserver from 3, goal from 4.
        for (int version = 1; version < DatabaseOpenHelper.DB_VERSION; version++) {
            String name = "v" + version + ".db";
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null);
            old.execSQL("create table users(_id integer primary key, username text, password text, birthdate integer,"
                    + " height real, unit integer, sex integer" + (version >= 4 ? ", goal real)" : ")"));
            old.execSQL("create table data(_id integer primary key, userid integer, datetime integer, weight real, bmi real,"
                    + " comment text" + (version >= 2 ? ", period int" : "") + (version >= 3 ? ", uuid text, onserver int)" : ")"));
            old.execSQL("insert into data(userid, weight) values (1, 80)");
            // The stored version tells the helper which upgrade steps to run when it reopens the
            // file.
            old.setVersion(version);
            old.close();

            // Each statement below fails unless the upgrade added what it touches: the goal
            // column, the body table, and period, uuid and onserver on data. From version 1, all
            // three are missing, and the weight row written earlier must survive.
            SQLiteDatabase db = new DatabaseOpenHelper(app, name, null, DatabaseOpenHelper.DB_VERSION).getWritableDatabase();
            db.execSQL("update users set goal = 1");
            db.execSQL("insert into body(dataid, bras, poitrine, taille, hanche, cuisses) values (1, 1, 2, 3, 4, 5)");
            Cursor c = db.rawQuery("select weight, period, uuid, onserver from data", null);
            assertTrue(c.moveToFirst());
            assertEquals(80f, c.getFloat(0), 0);
            c.close();
            db.close();
            // Only versions 1 and 2, whose data had no uuid, start DatabaseUpdateActivity;
            // getNextStartedActivity removes the intent it returns, so each loop sees only its own
            // upgrade.
            android.content.Intent update = shadowOf(app).getNextStartedActivity();
            assertEquals("version " + version, version < 3,
                    update != null && update.getComponent().getClassName().equals(DatabaseUpdateActivity.class.getName()));
        }
    }

    @Test
    public void databaseUpdateGivesEachRowWithoutUuidItsOwn() throws Exception {
        DataManager manager = new DataManager(app);
        for (int i = 0; i < 3; i++) {
            Data data = new Data();
            data.setUserid(4);
            // Three rows for user 4, only the first with a uuid.
            data.setUuid(i == 0 ? "kept" : null);
            manager.save(data);
        }
        Activity update = Robolectric.buildActivity(DatabaseUpdateActivity.class).create().get();
        waitFor(update);
        // Three distinct, non-null uuids mean each null row got its own and the existing one
        // stayed.
        Set<String> uuids = manager.findUUIDs(4);
        assertEquals(3, uuids.size());
        assertTrue(uuids.contains("kept"));
        assertFalse(uuids.contains(null));
    }

    @Test
    public void bodyMeasurementsAreSavedLoadedUpdatedAndDeletedByDataId() {
        BodyDataManager manager = new BodyDataManager(app);
        Body body = new Body();
        body.setDataId(42);
        body.setBras(30);
        body.setPoitrine(95);
        body.setTaille(80);
        body.setHanche(100);
        body.setCuisses(55);
        manager.save(body);

        // Loads by the weighing id 42, not the body row id; 43 has no row and gives null, as does
        // 42 after delete.
        Body loaded = manager.load(42);
        assertEquals(body.getId(), loaded.getId());
        assertEquals(42, loaded.getDataId());
        assertArrayEquals(new float[] { 30, 95, 80, 100, 55 }, new float[] { loaded.getBras(), loaded.getPoitrine(),
                loaded.getTaille(), loaded.getHanche(), loaded.getCuisses() }, 0);
        loaded.setTaille(78);
        manager.update(loaded);
        assertEquals(78, manager.load(42).getTaille(), 0);
        assertNull(manager.load(43));
        manager.delete(42);
        assertNull(manager.load(42));
    }
}
