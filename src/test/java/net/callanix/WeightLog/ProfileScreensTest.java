/*
 * Robolectric tests of the profile screens, driven through the Screens helpers. They cover the
 * list's add, remove, start and edit buttons and where each leads with and without a password,
 * CreateUserActivity's checks and their order, and the French path to the online account screen.
 * They also cover the three ways into editing and CheckPasswordActivity. The default locale is
 * saved when each test instance is made and restored after it, since one test switches to French.
 */
package net.callanix.WeightLog;

import static net.callanix.WeightLog.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Locale;

import net.callanix.WeightLog.activity.CheckPasswordActivity;
import net.callanix.WeightLog.activity.InfoActivity;
import net.callanix.WeightLog.activity.MenuActivity;
import net.callanix.WeightLog.activity.ProfileActivity;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.data.dao.UserDao;
import net.callanix.WeightLog.tools.online.OnlineActivity;
import net.callanix.WeightLog.users.CreateUserActivity;
import net.callanix.WeightLog.users.PreOnlineActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile list, creating and editing a profile, the password check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * JUnit makes a new instance for each test, so this holds the locale from before that test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void profileListAddsRemovesEditsAndStartsProfiles() throws Exception {
        ProfileActivity empty = start(ProfileActivity.class, null);
        click(empty, R.id.start_button);
        // With no profile, start only shows a toast.
        assertEquals(string(R.string.not_user_selected), toast());

        // Alice has no password and a weighing of 61; Bob has a password.
        User alice = createProfile("Alice", "", false, true, "165", "60");
        User bob = createProfile("Bob", "secret", true, true, "180", "75");
        Data weight = new Data();
        weight.setUserid(alice.getId());
        weight.setWeight(61);
        DataManager data = new DataManager(empty);
        data.save(weight);

        ProfileActivity profiles = start(ProfileActivity.class, null);
        Spinner spinner = (Spinner) profiles.findViewById(R.id.profile_spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("Alice", ((User) spinner.getItemAtPosition(0)).getName());

        click(profiles, R.id.profile_remove_profile);
        // Removing the selected first profile, after the confirm dialog, leaves Bob selected and
        // also deletes Alice's weighings.
        confirm();
        assertEquals(1, spinner.getCount());
        assertEquals("Bob", ((User) spinner.getSelectedItem()).getName());
        assertNull(data.findById(weight.getId()));

        click(profiles, R.id.start_button);
        Intent check = shadowOf(profiles).getNextStartedActivity();
        assertEquals(CheckPasswordActivity.class.getName(), check.getComponent().getClassName());
        // Bob has a password, so start goes through the check with the menu as next step, after
        // making Bob the current profile.
        assertEquals(CheckPasswordActivity.NEXT_STEP_MENU, check.getAction());
        assertEquals(bob.getId(), DataKeeper.newInstance(profiles).getCurrentUser().getId());
        click(profiles, R.id.profile_edit_prodfile);
        // Edit also goes through the check, with editing as next step.
        assertEquals(CheckPasswordActivity.NEXT_STEP_EDIT_USER, shadowOf(profiles).getNextStartedActivity().getAction());

        createProfile("Carol", "", false, true, "170", "");
        // Carol, at index 1 after Bob, has no password, so start opens the menu and edit opens the
        // form in EDIT mode directly.
        profiles = start(ProfileActivity.class, null);
        ((Spinner) profiles.findViewById(R.id.profile_spinner)).setSelection(1);
        click(profiles, R.id.start_button);
        assertEquals(MenuActivity.class.getName(), shadowOf(profiles).getNextStartedActivity().getComponent().getClassName());
        click(profiles, R.id.profile_edit_prodfile);
        assertEquals(CreateUserActivity.EDIT, shadowOf(profiles).getNextStartedActivity().getAction());
    }

    @Test
    public void createProfileNamesEachMistakeAndSavesWithoutGoal() {
        Activity create = start(CreateUserActivity.class, new Intent(CreateUserActivity.CREATE));
        // Each press reports only the first mistake: empty name, then a non-numeric height, then
        // no sex, then no unit; nothing is saved until all pass.
        click(create, R.id.saveButton);
        assertEquals(string(R.string.errmsg9), toast());
        type(create, R.id.userName, "Dan");
        type(create, R.id.height, "tall");
        click(create, R.id.saveButton);
        assertEquals(string(R.string.errmsg6), toast());
        type(create, R.id.height, "182");
        click(create, R.id.saveButton);
        assertEquals(string(R.string.errmsg4), toast());
        create.findViewById(R.id.rb_male).performClick();
        click(create, R.id.saveButton);
        assertEquals(string(R.string.errmsg8), toast());
        assertTrue(new UserDao(create).loadUsers().isEmpty());

        create.findViewById(R.id.rb_imperial).performClick();
        click(create, R.id.saveButton);
        assertEquals(string(R.string.errmsg12), toast());
        // A successful save shows its own toast and closes the form.
        assertTrue(create.isFinishing());
        User dan = new UserDao(create).loadUsers().get(0);
        assertEquals(182f, dan.getHeight(), 0);
        // An empty goal is saved as -1; male and imperial are both stored as 1.
        assertEquals(-1f, dan.getGoal(), 0);
        assertEquals(1, dan.getSex());
        assertEquals(1, dan.getUnit());
    }

    @Test
    public void frenchProfileLeadsToTheOnlineAccountScreen() throws Exception {
        Locale.setDefault(Locale.FRENCH);
        Activity create = start(CreateUserActivity.class, new Intent(CreateUserActivity.CREATE));
        type(create, R.id.userName, "Élise");
        // A height written with a decimal point is accepted.
        type(create, R.id.height, "1.68");
        type(create, R.id.goal, "58");
        create.findViewById(R.id.rb_femmale).performClick();
        create.findViewById(R.id.rb_metric).performClick();
        click(create, R.id.saveButton);
        // The new profile becomes the current one before the form moves on.
        assertEquals("Élise", DataKeeper.newInstance(create).getCurrentUser().getName());

        Activity preOnline = follow(create);
        assertTrue(preOnline instanceof PreOnlineActivity);
        // PreOnlineActivity forwards at once to the online account screen.
        assertEquals(OnlineActivity.class.getName(), shadowOf(preOnline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileIsEditedFromTheListThePasswordCheckAndTheInfoScreen() throws Exception {
        createProfile("Eve", "", false, true, "160", "55");
        ProfileActivity profiles = start(ProfileActivity.class, null);
        click(profiles, R.id.profile_edit_prodfile);
        Activity edit = follow(profiles);
        // In edit mode the name is locked and the form shows height and goal as floats.
        assertFalse(edit.findViewById(R.id.userName).isEnabled());
        assertEquals("160.0", ((EditText) edit.findViewById(R.id.height)).getText().toString());
        assertEquals("55.0", ((EditText) edit.findViewById(R.id.goal)).getText().toString());
        type(edit, R.id.height, "161");
        click(edit, R.id.saveButton);
        assertTrue(edit.isFinishing());
        // The edit updates the current profile held by DataKeeper.
        assertEquals(161f, DataKeeper.newInstance(edit).getCurrentUser().getHeight(), 0);

        Activity info = start(InfoActivity.class, null);
        clickText(info, R.string.update_profile);
        edit = follow(info);
        type(edit, R.id.password, "pw");
        click(edit, R.id.saveButton);
        // Saving a password from the info screen updates Eve rather than adding a profile.
        assertEquals(1, new UserDao(edit).loadUsers().size());

        Activity check = start(CheckPasswordActivity.class, new Intent(CheckPasswordActivity.NEXT_STEP_EDIT_USER));
        type(check, R.id.dialog_password_edit, "pw");
        click(check, R.id.dialog_password_ok_button);
        // The right password with the edit next step opens Eve's form.
        edit = follow(check);
        assertEquals("Eve", ((EditText) edit.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void passwordCheckRefusesAWrongPasswordAndOpensTheMenu() throws Exception {
        createProfile("Fay", "s3cret", false, true, "170", "");
        Activity check = start(CheckPasswordActivity.class, new Intent(CheckPasswordActivity.NEXT_STEP_MENU));
        type(check, R.id.dialog_password_edit, "guess");
        click(check, R.id.dialog_password_ok_button);
        assertEquals(string(R.string.invalid_password), toast());
        // A wrong password shows a toast and starts nothing, leaving the check open for another
        // try.
        assertNull(shadowOf(check).getNextStartedActivity());

        type(check, R.id.dialog_password_edit, "s3cret");
        click(check, R.id.dialog_password_ok_button);
        assertTrue(follow(check) instanceof MenuActivity);
        // The right one opens the menu and closes the check.
        assertTrue(check.isFinishing());
    }
}
