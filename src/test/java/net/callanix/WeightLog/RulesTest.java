/*
 * Tests, under Robolectric, the arithmetic and stored state behind the screens: BMI in both unit
 * systems, body fat by sex, Lorentz ideal and maximum weight, the diary's running total,
 * DataManager queries, per-user checkpoints, the DataKeeper lock and the move of the old online
 * flag to a per-user key. Tests that need a profile or weights create them through the Screens
 * helpers, so they go through the app's own screens. Those helpers write to the app database and
 * preferences, which later calls in the same test then read.
 */
package net.callanix.WeightLog;

import static net.callanix.WeightLog.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.callanix.WeightLog.activity.DiaryActivity;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.IMCComputer;
import net.callanix.WeightLog.tools.IMGComputer;
import net.callanix.WeightLog.tools.LorentzCalulator;
import net.callanix.WeightLog.tools.online.OnlinePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: BMI, body fat, ideal weight, the diary totals, queries, preferences. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a fresh IMCComputer per call and sets height before weight, so no value carries over
     * between assertions.
     */
    private static float bmi(float height, float weight, boolean metric) {
        IMCComputer computer = new IMCComputer();
        computer.setSize(height);
        computer.setWeight(weight);
        return computer.compute(metric);
    }

    @Test
    public void bmiTakesCentimetresMetresInchesAndFeet() {
        // 70 / 1.75² = 70 / 3.0625 = 22.857, and the same result is expected for 175 and 1.75, so
        // the metric path must accept centimetres as well as metres.
        assertEquals(22.857f, bmi(175, 70, IMCComputer.METRIC), 0.001);
        assertEquals(22.857f, bmi(1.75f, 70, IMCComputer.METRIC), 0.001);
        // 703 × 154 / 69² = 108262 / 4761 ≈ 22.74, and 5.75 feet is 69 inches, so inches and feet
        // must give the same imperial result.
        assertEquals(22.74f, bmi(69, 154, IMCComputer.IMPERIAL), 0.01);
        assertEquals(22.74f, bmi(5.75f, 154, IMCComputer.IMPERIAL), 0.01);
    }

    @Test
    public void bodyFatAndIdealWeightDependOnSex() {
        IMCComputer computer = new IMCComputer();
        computer.setSize(175);
        computer.setWeight(70);
        IMGComputer img = new IMGComputer(computer);
        img.setAge(40);
        img.setSex(IMGComputer.FEMALE);
        // Body fat is built from BMI 22.857 as 1.2 × BMI plus 0.23 × age (0.23 × 40 = 9.2), minus
        // 5.4 for a woman or 16.2 for a man, a gap of 10.8.
        assertEquals(1.2f * 22.857f + 9.2f - 5.4f, img.compute(IMCComputer.METRIC), 0.001);
        img.setSex(IMGComputer.MALE);
        assertEquals(1.2f * 22.857f + 9.2f - 16.2f, img.compute(IMCComputer.METRIC), 0.001);

        // With true, 170 gives 170 − 100 − (170 − 150) / 2.5 = 62; with false, 180 gives 180 − 100
        // − (180 − 150) / 4 = 72.5; each maximum is the ideal × 1.1 (68.2 and 79.75).
        assertEquals(62f, new LorentzCalulator(170, true).getIdeal(), 0.001);
        assertEquals(68.2f, new LorentzCalulator(170, true).getMax(), 0.001);
        assertEquals(72.5f, new LorentzCalulator(180, false).getIdeal(), 0.001);
        assertEquals(79.75f, new LorentzCalulator(180, false).getMax(), 0.001);
    }

    @Test
    public void diaryTotalCountsFromTheOldestWeighingWithoutCheckpoint() throws Exception {
        // Two weighings without a checkpoint: 70 two days ago, then 71 one day ago.
        createProfile("Max", "", true, true, "180", "");
        addWeight("70", 2, false);
        addWeight("71", 1, false);
        DiaryActivity diary = start(DiaryActivity.class, null);
        ListView list = (ListView) diary.findViewById(R.id.diary_list_view);
        // Row 0 is the newest weighing, and its total is 71 − 70 = +1.00 from the oldest; the
        // oldest row counts from itself, so it shows +0.00.
        assertEquals(" Total: +1.00", total(list, 0));
        assertEquals(" Total: +0.00", total(list, 1));
    }

    /**
     * Asks the adapter for the row view directly, so no layout or scrolling of the list is needed.
     */
    private static String total(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.diary_item_weightDiffTotal)).getText().toString();
    }

    /**
     * Saves the row at once; the test later matches these objects to query results by id, so each
     * must be saved before any query runs.
     */
    private static Data data(DataManager manager, long userid, long date, float weight, int onServer, String uuid) {
        Data data = new Data();
        data.setUserid(userid);
        data.setDateTime(date);
        data.setWeight(weight);
        data.setOnServer(onServer);
        data.setUuid(uuid);
        data.setComment("");
        manager.save(data);
        return data;
    }

    @Test
    public void dataQueriesSelectByUserDateOrderAndServerState() {
        // User 1 gets rows dated 3000, 1000 and 2000, saved in that order, with uuid "a" used
        // twice and only the 1000 row marked as on the server; user 2 gets one row that no query
        // for user 1 may return.
        DataManager manager = new DataManager(RuntimeEnvironment.getApplication());
        Data late = data(manager, 1, 3000, 70, 0, "a");
        Data early = data(manager, 1, 1000, 71, 1, "b");
        Data middle = data(manager, 1, 2000, 72, 0, "a");
        data(manager, 2, 4000, 60, 0, "c");

        // findLast must return the row dated 2000, which was saved last, not the row with the
        // largest date (3000); an unknown user gives null.
        assertEquals(middle.getId(), manager.findLast(1).getId());
        assertNull(manager.findLast(3));
        // The rows dated 2000 and 3000 must come first, in that order, so the row at exactly 1000
        // is not the first result.
        List<Data> fromDate = manager.findFromDate(1000, 1);
        assertEquals(Arrays.asList(middle.getId(), late.getId()), Arrays.asList(fromDate.get(0).getId(), fromDate.get(1).getId()));
        // Only rows with onServer 0 are to be synced; sets are compared, so the order is not
        // checked.
        assertEquals(new HashSet<Long>(Arrays.asList(late.getId(), middle.getId())), new HashSet<Long>(manager.findRecordToSync(1)));
        // The duplicate "a" collapses into one entry, and user 2's "c" stays out.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), manager.findUUIDs(1));
        // The exact date 1000 selects the row saved with weight 71.
        assertEquals(early.getWeight(), manager.findByDate(1000, 1).getWeight(), 0);
    }

    @Test
    public void checkpointIsKeptPerUser() throws Exception {
        User first = createProfile("Nia", "", false, true, "160", "");
        User second = createProfile("Oli", "", true, true, "180", "");
        Context app = RuntimeEnvironment.getApplication();
        // Each step takes a new DataKeeper after switching the user, so the checkpoint must be
        // read back from storage keyed by the current user and not from one object's fields.
        DataKeeper.newInstance(app).setCurrentUser(first);
        DataKeeper.newInstance(app).setCheckPoint("uuid-1", 60f, 100L);
        DataKeeper.newInstance(app).setCurrentUser(second);
        // The second user has no checkpoint of its own yet: null uuid and weight 0, not the first
        // user's 60.
        assertNull(DataKeeper.newInstance(app).getCheckPoint());
        assertEquals(0f, DataKeeper.newInstance(app).getCheckPointWeight(), 0);
        DataKeeper.newInstance(app).setCheckPoint("uuid-2", 80f, 200L);
        DataKeeper.newInstance(app).setCurrentUser(first);
        DataKeeper keeper = DataKeeper.newInstance(app);
        assertEquals("uuid-1", keeper.getCheckPoint());
        assertEquals(60f, keeper.getCheckPointWeight(), 0);
        assertEquals(100L, keeper.getCheckPointDate());
    }

    @Test
    public void keeperLockPassesToTheThreadWaitingForIt() throws Exception {
        // The first thread holds the lock and waits until the second is parked inside lock()
        // before it unlocks. If unlock did not wake the waiter, the second thread would stay
        // alive, the joins would time out after 5 s and the final assertion would fail.
        DataKeeper keeper = DataKeeper.newInstance(RuntimeEnvironment.getApplication());
        Thread second = new Thread(() -> {
            keeper.lock();
            keeper.unlock();
        });
        Thread first = new Thread(() -> {
            keeper.lock();
            second.start();
            // WAITING, not BLOCKED, is the state of a thread parked by wait or park; without this
            // loop, unlock could run before the second thread ever blocked.
            while (second.getState() != Thread.State.WAITING) {
                Thread.yield();
            }
            keeper.unlock();
        });
        // Daemon threads keep a stuck lock from holding the test JVM open.
        first.setDaemon(true);
        second.setDaemon(true);
        first.start();
        first.join(5000);
        second.join(5000);
        assertFalse(first.isAlive() || second.isAlive());
    }

    @Test
    public void oldOnlineSettingMovesToTheFirstUserThatReadsIt() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("online_mode", Context.MODE_PRIVATE);
        // Sets the old global "online" flag in the same preference file the class reads.
        prefs.edit().putBoolean("online", true).commit();
        User first = new User();
        first.setName("Pia");
        User second = new User();
        second.setName("Quin");

        // The first read takes the old flag, deletes it and stores it as "online_mode_Pia". A
        // later user finds neither key and so is inactive, while Pia stays active through the new
        // key.
        assertTrue(new OnlinePreferences(app).isActive(first));
        assertFalse(prefs.contains("online"));
        assertTrue(prefs.getBoolean("online_mode_Pia", false));
        assertTrue(new OnlinePreferences(app).isActive(first));
        assertFalse(new OnlinePreferences(app).isActive(second));
    }
}
