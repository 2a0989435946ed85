/*
 * Opens the suggestion screen from the menu and sends twice. With empty text nothing reaches
 * StubServer and the screen stays open. Typed text is then posted, a confirmation toast shows and
 * the screen finishes.
 */
package net.callanix.WeightLog.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.activity.MenuActivity;
import net.callanix.WeightLog.activity.SuggestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The menu's suggestion button, then the typed text reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    @Test
    public void typedTextReachesTheServerAndEmptyTextSendsNothing() throws Exception {
        Application app = Server.start();
        // AsyncTasks run inline, so each idle below only has to run what they post to the main
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A current profile with no online login; StubServer takes suggestions without
        // authentication.
        Server.profile("Sue", null, null);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.suggestionButton).performClick();
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The size is noted first because SUGGESTIONS is shared across the JVM, so only the change
        // is checked.
        int sent = StubServer.SUGGESTIONS.size();

        screen.findViewById(R.id.suggestion_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, StubServer.SUGGESTIONS.size());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.suggestion_text)).setText("Weekly average");
        screen.findViewById(R.id.suggestion_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the last element, since the list also holds suggestions sent by other tests.
        assertEquals("Weekly average", StubServer.SUGGESTIONS.get(StubServer.SUGGESTIONS.size() - 1));
        assertEquals(app.getString(R.string.suggestion_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
