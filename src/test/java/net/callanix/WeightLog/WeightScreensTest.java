/*
 * Drives the menu, entry, diary, export and share screens as a user would, through Robolectric and
 * the Screens helpers, and checks the database rows, checkpoints, toasts and started intents that
 * result. Each test first creates its own profile, which the helper makes current, and every later
 * screen works on that user. Some tests change the default locale; a field captured at
 * construction is restored after each test.
 */
package net.callanix.WeightLog;

import static net.callanix.WeightLog.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.callanix.WeightLog.activity.DiaryActivity;
import net.callanix.WeightLog.activity.EntryActivity;
import net.callanix.WeightLog.activity.ExportActivity;
import net.callanix.WeightLog.activity.InfoActivity;
import net.callanix.WeightLog.activity.MenuActivity;
import net.callanix.WeightLog.activity.SuggestionActivity;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.statistics.StatisticsActivity;
import net.callanix.WeightLog.tools.StackViewManager;
import net.callanix.WeightLog.tools.online.OnlineActivity;
import net.callanix.WeightLog.tools.online.OnlinePreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu, new, edited and removed weights, the diary, export and share. */
@RunWith(RobolectricTestRunner.class)
public class WeightScreensTest {

    /**
     * Captured when the test instance is built, before any test switches the default to French.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void menuOpensEachScreenAndStartsTheSyncServices() throws Exception {
        // With no profile yet, the menu finishes at once.
        assertTrue(start(MenuActivity.class, null).isFinishing());
        User gus = createProfile("Gus", "", true, true, "180", "");
        MenuActivity menu = start(MenuActivity.class, null);
        // With online mode off, get_version is the only service started; sync_data appears only
        // later, after activation.
        assertEquals("get_version", shadowOf(menu).getNextStartedService().getAction());
        assertNull(shadowOf(menu).getNextStartedService());
        // By default the ad layout has one child and the blog and forum buttons are hidden.
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.adLayout)).getChildCount());
        assertEquals(View.GONE, menu.findViewById(R.id.blogButton).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.forumButton).getVisibility());

        // Button i must open screens[i]; each click's intent is taken off the queue, so the next
        // check sees only the next click.
        int[] buttons = { R.id.new_entry, R.id.diaryButton, R.id.statistics_button, R.id.open_info, R.id.onlineButton,
                R.id.suggestionButton };
        Class<?>[] screens = { EntryActivity.class, DiaryActivity.class, StatisticsActivity.class, InfoActivity.class,
                OnlineActivity.class, SuggestionActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        click(menu, R.id.bmiButton);
        // The BMI button gives a toast here rather than a started screen.
        assertEquals(string(R.string.errmsg11), toast());
        click(menu, R.id.marketButton);
        assertEquals(Uri.parse("market://details?id=net.callanix.WeightLog"), shadowOf(menu).getNextStartedActivity().getData());

        OnlinePreferences online = new OnlinePreferences(menu);
        // Activating online mode with a login makes the next menu start sync_data, carrying that
        // login and the user's id.
        online.activate(gus, true);
        online.setUserPrefs(gus, "gus@mail.example", "pw");
        // Restored by restoreLocale after the test.
        Locale.setDefault(Locale.FRENCH);
        menu = start(MenuActivity.class, null);
        Intent sync = shadowOf(menu).getNextStartedService();
        assertEquals("sync_data", sync.getAction());
        assertEquals("gus@mail.example", sync.getStringExtra("login"));
        assertEquals(gus.getId(), sync.getLongExtra("userid", -1));
        click(menu, R.id.blogButton);
        // Under the French locale the blog button opens the blog address.
        assertEquals(Uri.parse("http://blog.example/"), shadowOf(menu).getNextStartedActivity().getData());
        click(menu, R.id.forumButton);
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void newWeightStoresBmiPeriodAndCheckpoint() throws Exception {
        User ann = createProfile("Ann", "", false, true, "165", "");
        EntryActivity entry = start(EntryActivity.class, new Intent(EntryActivity.ACTIVITY_ACTION_NEW));
        // A 0 px animator would hide the whole form, so its size is checked; for a woman the
        // period box is shown, and Remove is disabled for a new weight.
        assertShown(entry.findViewById(R.id.entryViewAnimator));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.onPeriod).getVisibility());
        assertFalse(entry.findViewById(R.id.entry_remove).isEnabled());
        // A non-numeric weight must give the errmsg5 toast and leave the screen open.
        type(entry, R.id.weightEdit, "heavy");
        click(entry, R.id.entry_ok);
        assertEquals(string(R.string.errmsg5), toast());
        assertFalse(entry.isFinishing());

        type(entry, R.id.weightEdit, "65.34");
        ((CheckBox) entry.findViewById(R.id.onPeriod)).setChecked(true);
        ((CheckBox) entry.findViewById(R.id.CheckPoint)).setChecked(true);
        click(entry, R.id.entry_ok);
        assertTrue(entry.isFinishing());
        Data saved = new DataManager(entry).findLast(ann.getId());
        assertEquals(65.34f, saved.getWeight(), 0);
        // BMI uses the profile height in metres: 65.34 / 1.65² = 65.34 / 2.7225 ≈ 24.0.
        assertEquals(65.34f / (1.65f * 1.65f), saved.getBmi(), 0.001);
        assertEquals(1, saved.isOnPeriod());
        assertEquals(0, saved.isOnServer());
        DataKeeper keeper = DataKeeper.newInstance(entry);
        // Ticking CheckPoint stores the row's uuid, weight and date as the current user's
        // checkpoint.
        assertEquals(saved.getUuid(), keeper.getCheckPoint());
        assertEquals(65.34f, keeper.getCheckPointWeight(), 0);
        assertEquals(saved.getDateTime(), keeper.getCheckPointDate());

        // For a man both the period box and its image are gone.
        createProfile("Ben", "", true, true, "180", "");
        entry = start(EntryActivity.class, new Intent(EntryActivity.ACTIVITY_ACTION_NEW));
        assertEquals(View.GONE, entry.findViewById(R.id.onPeriod).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.periodImage).getVisibility());
    }

    @Test
    public void weightIsEditedInPlaceAndRemovedAfterConfirmation() throws Exception {
        User cleo = createProfile("Cleo", "", false, true, "170", "");
        addWeight("70", 2, false);
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        Data before = data.findLast(cleo.getId());
        // The edit intent names the row by its "_id" extra.
        Intent edit = new Intent(EntryActivity.ACTIVITY_ACTION_EDIT).putExtra("_id", before.getId());

        EntryActivity entry = start(EntryActivity.class, edit);
        assertShown(entry.findViewById(R.id.entryViewAnimator));
        // The form is filled from the stored row: weight "70.0" and comment "w70", the comment
        // addWeight typed; the date cannot be changed.
        assertEquals("70.0", ((EditText) entry.findViewById(R.id.weightEdit)).getText().toString());
        assertEquals("w70", ((EditText) entry.findViewById(R.id.commentEdit)).getText().toString());
        assertFalse(entry.findViewById(R.id.currentDate).isEnabled());
        type(entry, R.id.weightEdit, "68");
        ((CheckBox) entry.findViewById(R.id.CheckPoint)).setChecked(true);
        click(entry, R.id.entry_ok);
        Data after = data.findById(before.getId());
        // Same id, new weight, BMI recomputed as 68 / 1.7² = 68 / 2.89 ≈ 23.53, date kept.
        assertEquals(68f, after.getWeight(), 0);
        assertEquals(68f / (1.7f * 1.7f), after.getBmi(), 0.001);
        assertEquals(before.getDateTime(), after.getDateTime());
        assertEquals(before.getUuid(), DataKeeper.newInstance(entry).getCheckPoint());

        entry = start(EntryActivity.class, edit);
        // Reopened, the box is ticked because this row is now the checkpoint.
        assertTrue(((CheckBox) entry.findViewById(R.id.CheckPoint)).isChecked());
        click(entry, R.id.entry_remove);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.confirm_action), shadowOf(dialog).getMessage().toString());
        confirm();
        // Only the positive button of the confirm_action dialog removes the row and closes the
        // screen.
        assertNull(data.findById(before.getId()));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void diaryListsWeightsNewestFirstWithChangesAndOpensARowForEditing() throws Exception {
        createProfile("Dora", "", false, true, "160", "");
        // The checkpoint is the oldest weighing, 62.
        addWeight("62", 3, true);
        addWeight("61", 2, false);
        addWeight("61.5", 1, false);
        ActivityController<DiaryActivity> controller = Robolectric.buildActivity(DiaryActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.diary_list_view);
        assertEquals(3, list.getCount());
        assertShown(list);

        // Newest first. Row 0: 61.5 − 61 = +0.50 and 61.5 − 62 = −0.50; row 1: 61 − 62 = −1.00 on
        // both; the checkpoint row gets a stable arrow and an empty total.
        assertRow(list, 0, "61.50", "( +0.50)", " Total: -0.50", R.drawable.fleche_haut);
        assertRow(list, 1, "61.00", "( -1.00)", " Total: -1.00", R.drawable.fleche_bas);
        assertRow(list, 2, "62.00", "( 0.00)", "", R.drawable.stable);
        View newest = list.getAdapter().getView(0, null, list);
        // BMI 61.5 / 1.6² = 61.5 / 2.56 ≈ 24.02; both values are shown with two decimals.
        assertEquals("BMI : 24.02", text(newest, R.id.diary_item_bmi));
        assertEquals("BFI : 31.71", text(newest, R.id.diary_item_bfi));

        long id = list.getAdapter().getItemId(1);
        // Tapping row 1 must send an edit intent for that row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, id);
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EntryActivity.ACTIVITY_ACTION_EDIT, edit.getAction());
        EntryActivity entry = start(EntryActivity.class, edit);
        type(entry, R.id.weightEdit, "60");
        ((CheckBox) entry.findViewById(R.id.CheckPoint)).setChecked(true);
        click(entry, R.id.entry_ok);
        // The stop and restart cycle makes the diary reload. The list view stays the same object,
        // so its adapter shows the new values.
        controller.pause().stop().restart().start().resume();
        // With 61 edited to 60 and made the checkpoint, row 0 shows 61.5 − 60 = +1.50 for both
        // change and total.
        assertRow(list, 0, "61.50", "( +1.50)", " Total: +1.50", R.drawable.fleche_haut);
        assertEquals("60.00", text(list.getAdapter().getView(1, null, list), R.id.diary_item_weight));

        StackViewManager stack = new StackViewManager(controller.get(), new FrameLayout(controller.get()));
        stack.addView(1, R.layout.diary_weight_list_layout);
        stack.addView(2, R.layout.diary_weight_list_layout);
        stack.next();
        stack.clear();
        // After clear, the next view added must be the one shown.
        assertSame(stack.addView(3, R.layout.diary_weight_list_layout), stack.current());
    }

    @Test
    public void exportWritesOneLinePerWeightAndShareOffersTheFile() throws Exception {
        createProfile("Eli", "", true, true, "180", "");
        addWeight("80", 2, false);
        addWeight("79", 1, false);
        DiaryActivity diary = start(DiaryActivity.class, null);
        // ExportActivity finishes itself from a worker thread; waitFor runs the main looper until
        // it does.
        click(diary, R.id.export_button);
        Activity export = follow(diary);
        waitFor(export);
        assertEquals(string(R.string.export_location), toast());
        File csv = new File(Environment.getExternalStorageDirectory(), "WeightManager/export.csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        // One line per weighing with no header, oldest first, each ending with the quoted weight
        // and comment.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(",\"80.0\",\"w80\""));
        assertTrue(lines.get(1), lines.get(1).endsWith(",\"79.0\",\"w79\""));

        // Share is wired through android:onClick, so it is found by its text.
        clickText(diary, R.string.share);
        Intent share = shadowOf(diary).getNextStartedActivity();
        assertTrue(share.getBooleanExtra(ExportActivity.SHARE_IT, false));
        export = start(ExportActivity.class, share);
        waitFor(export);
        Intent chooser = null;
        // The chooser may be started off the main thread after finishing, so it is polled for up
        // to 100 × 20 ms.
        for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(20)) {
            chooser = shadowOf(export).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share intent must carry the same file the export wrote.
        assertEquals(Uri.fromFile(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A screen laid out 0 px high shows nothing. */
    private static void assertShown(View view) {
        // The failure message shows the size that was laid out.
        assertTrue(view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static void assertRow(ListView list, int position, String weight, String change, String total, int arrow) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(weight, text(row, R.id.diary_item_weight));
        assertEquals(change, text(row, R.id.diary_item_weightDiff));
        assertEquals(total, text(row, R.id.diary_item_weightDiffTotal));
        // The arrow is matched by the resource id its drawable was created from.
        assertEquals(arrow, shadowOf(((ImageView) row.findViewById(R.id.diary_item_indicator)).getDrawable()).getCreatedFromResId());
    }
}
