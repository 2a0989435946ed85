package net.callanix.WeightLog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import net.callanix.WeightLog.activity.EntryActivity;
import net.callanix.WeightLog.activity.ProfileActivity;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.data.dao.UserDao;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens the way a user does: start, type, click, follow the next intent. */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that from asked for last, with the intent it sent. */
    public static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view that shows the given string, for buttons the code wires by android:onClick. */
    public static void clickText(Activity a, int stringId) {
        find(a.getWindow().getDecorView(), a.getString(stringId)).performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a screen whose worker thread finishes it, running the main looper meanwhile. */
    public static void waitFor(Activity worker) throws InterruptedException {
        for (int i = 0; i < 250 && !worker.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        org.junit.Assert.assertTrue(worker.isFinishing());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Answers the dialog on screen with its positive button. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Adds a profile through the launcher's Add button and the create screen; returns it once current. */
    public static User createProfile(String name, String password, boolean male, boolean metric, String height, String goal)
            throws Exception {
        ProfileActivity profiles = start(ProfileActivity.class, null);
        click(profiles, R.id.profile_add_prodfile);
        Activity create = follow(profiles);
        type(create, R.id.userName, name);
        type(create, R.id.password, password);
        type(create, R.id.height, height);
        type(create, R.id.goal, goal);
        ((DatePicker) create.findViewById(R.id.birth_date)).updateDate(1990, 5, 15);
        ((RadioButton) create.findViewById(male ? R.id.rb_male : R.id.rb_femmale)).setChecked(true);
        ((RadioButton) create.findViewById(metric ? R.id.rb_metric : R.id.rb_imperial)).setChecked(true);
        click(create, R.id.saveButton);
        DataKeeper keeper = DataKeeper.newInstance(create);
        for (User user : new UserDao(create).loadUsers()) {
            if (user.getName().equals(name)) {
                keeper.setCurrentUser(user);
                return keeper.getCurrentUser();
            }
        }
        return null;
    }

    /** Saves a weight for the current user through the menu's new entry screen, daysAgo days back. */
    public static EntryActivity addWeight(String weight, int daysAgo, boolean checkPoint) {
        EntryActivity entry = start(EntryActivity.class, new Intent(EntryActivity.ACTIVITY_ACTION_NEW));
        type(entry, R.id.weightEdit, weight);
        type(entry, R.id.commentEdit, "w" + weight);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((DatePicker) entry.findViewById(R.id.currentDate)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        ((CheckBox) entry.findViewById(R.id.CheckPoint)).setChecked(checkPoint);
        click(entry, R.id.entry_ok);
        return entry;
    }
}
