/*
 * Runs the app's sync and writer services on the intents its screens start, using Server.handle to
 * call each service's onHandleIntent directly. Results are checked on StubServer and in the local
 * database. The first test expects the menu to start a sync and then a version request. The second
 * covers an insert, an edit and a removal made from the entry screen, and a height change made
 * from the profile form.
 */
package net.callanix.WeightLog.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.activity.EntryActivity;
import net.callanix.WeightLog.activity.MenuActivity;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.services.DataWriterService;
import net.callanix.WeightLog.users.CreateUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dalsator.dao.DataTODao;
import dalsator.dao.UserTODao;
import dalsator.transferables.DataTO;
import stubserver.StubServer;

/** DataSyncService and DataWriterService, on the intents the screens send. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application app;
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        app = Server.start();
        data = new DataManager(app);
    }

    /**
     * Saves a local weight for user with onServer as given. The first test expects only the
     * records saved with 0 to be sent by the sync.
     */
    private Data weight(User user, String uuid, float kg, int onServer) {
        Data d = new Data();
        d.setUserid(user.getId());
        d.setUuid(uuid);
        d.setWeight(kg);
        d.setOnServer(onServer);
        data.save(d);
        return d;
    }

    /**
     * Reads the account's datalist from StubServer as a uuid-to-weight map. Every account here
     * uses the password pw.
     */
    private Map<String, Float> serverWeights(String login) throws Exception {
        Map<String, Float> weights = new HashMap<String, Float>();
        for (DataTO d : new DataTODao().getList(Server.ctx("datalist", login, "pw"))) {
            weights.put(d.getUuid(), d.getWeight());
        }
        return weights;
    }

    @Test
    public void menuStartSendsUnsentWeightsAndAsksTheVersion() throws Exception {
        Server.createAccount("dee18@mail.example", "pw");
        User dee = Server.profile("Dee", "dee18@mail.example", "pw");
        weight(dee, "d0", 60, 1);
        weight(dee, "d1", 61, 0);
        weight(dee, "d2", 62, 0);
        // Counted beforehand because CALLS is shared by every test in the JVM. The check below
        // needs exactly one new GET version.
        int versions = java.util.Collections.frequency(StubServer.CALLS, "GET version");

        // Under Robolectric, building the menu only records the services it starts. They are taken
        // from the application's queue in start order and run by hand.
        Robolectric.buildActivity(MenuActivity.class).setup();
        Intent sync = shadowOf(app).getNextStartedService();
        Intent version = shadowOf(app).getNextStartedService();
        assertEquals("sync_data", sync.getAction());
        assertEquals("get_version", version.getAction());
        Server.handle(sync);
        Server.handle(version);

        // 2 means d1 and d2 were sent and d0, saved with onServer 1, was not. d2's 62 shows the
        // weight itself arrived.
        assertEquals(2, serverWeights("dee18@mail.example").size());
        assertEquals(62f, serverWeights("dee18@mail.example").get("d2"), 0f);
        // After the sync, none of Dee's records are left waiting to be sent.
        assertTrue(data.findRecordToSync(dee.getId()).isEmpty());
        assertEquals(versions + 1, java.util.Collections.frequency(StubServer.CALLS, "GET version"));
    }

    @Test
    public void writerServiceInsertsUpdatesDeletesAndUpdatesTheUser() throws Exception {
        Server.createAccount("eve19@mail.example", "pw");
        User eve = Server.profile("Eve", "eve19@mail.example", "pw");
        Data e1 = weight(eve, "e1", 60, 0);

        // INSERT: no screen sends it; the intent has the shape of EntryActivity's UPDATE.
        Intent insert = new Intent(app, DataWriterService.class).setAction("INSERT")
                .putExtra("login", "eve19@mail.example").putExtra("password", "pw").putExtra("_id", e1.getId());
        Server.handle(insert);
        assertEquals(60f, serverWeights("eve19@mail.example").get("e1"), 0f);
        // The inserted record is no longer waiting to sync.
        assertTrue(data.findRecordToSync(eve.getId()).isEmpty());

        // Opens the entry screen in edit mode for e1. Its OK button starts the service intent that
        // the next handle call runs.
        Intent edit = new Intent(app, EntryActivity.class).setAction("edit").putExtra("_id", e1.getId());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, edit).setup().get();
        ((EditText) entry.findViewById(R.id.weightEdit)).setText("58.5");
        entry.findViewById(R.id.entry_ok).performClick();
        Server.handle(shadowOf(app).getNextStartedService());
        // The server copy shows 58.5 because the update is stored under the same uuid e1.
        assertEquals(58.5f, serverWeights("eve19@mail.example").get("e1"), 0f);
        assertTrue(data.findRecordToSync(eve.getId()).isEmpty());

        // A new screen is opened on the same intent. Remove asks for confirmation, and idle runs
        // what the positive button posts before the service intent is taken.
        entry = Robolectric.buildActivity(EntryActivity.class, edit).setup().get();
        entry.findViewById(R.id.entry_remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Server.handle(shadowOf(app).getNextStartedService());
        // e1 was the only weight, so an empty list shows the delete reached StubServer.
        assertTrue(serverWeights("eve19@mail.example").isEmpty());

        Intent profile = new Intent(app, CreateUserActivity.class).setAction("edit");
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class, profile).setup().get();
        ((EditText) form.findViewById(R.id.height)).setText("1.72");
        form.findViewById(R.id.saveButton).performClick();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("USER_UPDATE", update.getAction());
        Server.handle(update);
        assertEquals(1.72f, new UserTODao().getUser(Server.ctx("user", "eve19@mail.example", "pw")).getHeight(), 0f);
    }
}
