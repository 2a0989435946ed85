/*
 * Drives the online account screen as a user would. Each submit opens the screen through the
 * menu's online button, fills the email, both password fields and the online checkbox, presses OK,
 * and accepts the dialog if it is the legal notice. The tests then check whether the screen
 * finishes, the OnlinePreferences state of the current profile, the account on StubServer and the
 * weights stored locally.
 */
package net.callanix.WeightLog.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.activity.MenuActivity;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.online.OnlineActivity;
import net.callanix.WeightLog.tools.online.OnlinePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import dalsator.dao.DataTODao;
import dalsator.dao.UserTODao;
import dalsator.transferables.DataTO;

/** The online account screen, opened from the menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Server.start();
        // AsyncTasks run inline on the calling thread, so network work started by the screen
        // completes inside performClick. What those tasks post to the main looper still waits for
        // the idle in submit.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the screen from the menu's online button, fills it and confirms the legal notice. */
    private OnlineActivity submit(String email, String password, String confirm, boolean online) {
        // A fresh menu is built on each submit. The started intent is taken from the application's
        // queue, so the screen opens with exactly the extras the menu sets.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.onlineButton).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        OnlineActivity screen = Robolectric.buildActivity(OnlineActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.emailAdress)).setText(email);
        ((TextView) screen.findViewById(R.id.password)).setText(password);
        ((TextView) screen.findViewById(R.id.password_confirm)).setText(confirm);
        ((CheckBox) screen.findViewById(R.id.activateOnline)).setChecked(online);
        screen.findViewById(R.id.okButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is confirmed only when its message is R.string.legal. Any other dialog, such
        // as the password mismatch, stays open for the caller to read.
        if (dialog != null && app.getString(R.string.legal).contentEquals(shadowOf(dialog).getMessage())) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs what was posted to the main thread, so results are handled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void activatesANewAccountThenPullsAnExistingOnesWeightsOnce() throws Exception {
        // Ann is current and has no online login yet, so the first submit is expected to create
        // ann15 on the server and mark Ann active.
        User ann = Server.profile("Ann", null, null);
        assertTrue(submit("ann15@mail.example", "pw", "pw", true).isFinishing());
        assertTrue(new OnlinePreferences(app).isActive(ann));
        assertTrue(new UserTODao().exists(Server.ctx("user/check", "ann15@mail.example", "pw")));

        DataTO s1 = new DataTO();
        s1.setUuid("s1");
        s1.setWeight(70);
        DataTO s2 = new DataTO();
        s2.setUuid("s2");
        s2.setWeight(71);
        // Two weights are put on ann15's account directly, bypassing the app.
        new DataTODao().save(Server.ctx("datalist", "ann15@mail.example", "pw"), Arrays.asList(s1, s2));
        User bob = Server.profile("Bob", null, null);
        Data local = DataManager.toData(s1);
        local.setUserid(bob.getId());
        // Bob is now the current profile and already holds s1 locally.
        new DataManager(app).save(local);

        // The same account is submitted for Bob. The count of 2 rather than 3 (s1 kept once, plus
        // s2) shows that the pull skips a uuid already stored.
        assertTrue(submit("ann15@mail.example", "pw", "pw", true).isFinishing());
        assertEquals(2, new DataManager(app).findByUserId(bob.getId()).size());
        assertEquals(2, new DataManager(app).findUUIDs(bob.getId()).size());
    }

    @Test
    public void mismatchWrongPasswordAndTurningOff() throws Exception {
        // cy15 exists on the server, and Cy is current and already active with the right password.
        Server.createAccount("cy15@mail.example", "right");
        User cy = Server.profile("Cy", "cy15@mail.example", "right");

        // The password fields differ, so the mismatch dialog is expected and the screen stays
        // open.
        OnlineActivity screen = submit("cy15@mail.example", "one", "two", true);
        assertEquals(app.getString(R.string.passmismatch),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());

        // The fields match, but StubServer answers this password with 403, so the unauth toast is
        // expected and the screen stays open.
        screen = submit("cy15@mail.example", "wrong", "wrong", true);
        assertEquals(app.getString(R.string.unauth), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Unchecking online with the right password finishes the screen and turns Cy's online
        // state off.
        assertTrue(submit("cy15@mail.example", "right", "right", false).isFinishing());
        assertFalse(new OnlinePreferences(app).isActive(cy));
    }
}
