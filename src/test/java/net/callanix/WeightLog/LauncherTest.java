/*
 * Looks up the package's launch intent and builds whichever activity it names through create,
 * start and resume. It then draws the window's decor view into a bitmap saved as
 * target/launcher.png and walks the view tree for visible text. The checks ask for the profile
 * spinner and the Add, Remove, Edit and Start labels.
 */
package net.callanix.WeightLog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the launcher activity named in the manifest, brought to
 * resumed. Writes target/launcher.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherShowsProfileListAndItsButtons() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.callanix.WeightLog");
        // The class comes from the manifest's launcher entry, so renaming or swapping that
        // activity needs no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out; NATIVE graphics mode makes draw
        // render actual pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println(launcher.getSimpleName() + " shows: " + texts);

        assertTrue(activity.findViewById(R.id.profile_spinner) instanceof Spinner);
        assertTrue(texts.containsAll(Arrays.asList("Add", "Remove", "Edit", "Start")));
    }

    private static void collectTexts(View view, List<String> texts) {
        // Buttons are TextViews, so their labels are collected; the recursion still enters groups
        // that are themselves hidden.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
