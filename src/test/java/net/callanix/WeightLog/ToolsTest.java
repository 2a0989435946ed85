/*
 * Tests three tools under Robolectric. CameraManager must remove the media entry of a cancelled
 * capture, and on success copy the picture into WeightLog/.img under the requested name.
 * BMIImageGenerator must draw a red-green-red gradient, checked pixel by pixel, which is why
 * native graphics mode is on. Morphology must give the ideal weight from height and wrist.
 */
package net.callanix.WeightLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import net.callanix.WeightLog.tools.BMIImageGenerator;
import net.callanix.WeightLog.tools.CameraManager;
import net.callanix.WeightLog.tools.Morphology;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The camera hand-off, the BMI gradient, the ideal weight from the wrist. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    @Test
    public void cameraPictureIsAskedForAndCopiedToTheImageFolder() throws Exception {
        // A bare Activity is enough to host the manager and record the intents it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraManager camera = new CameraManager(activity);
        camera.takePicture("p0.jpg");
        // After a cancelled capture, the media-store entry that was made for the picture must be
        // gone, so the query finds no row.
        Uri cancelled = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        camera.handleResult(CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertFalse(activity.getContentResolver().query(cancelled, null, null, null, null).moveToFirst());

        camera.takePicture("p1.jpg");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        // The camera (Robolectric's media store) writes its picture where the entry points.
        Cursor entry = activity.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        // The DATA column gives the file path the camera would write to; the test writes three
        // bytes there itself, creating the folders first.
        assertTrue(entry.moveToFirst());
        File shot = new File(entry.getString(0));
        entry.close();
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
        // The result intent is empty, so the copy can only come from the path handed to the
        // camera, not from the returned data.
        camera.handleResult(CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        File copy = new File(Environment.getExternalStorageDirectory(), "WeightLog/.img/p1.jpg");
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void bmiGradientRunsRedGreenRed() {
        // A 101 × 4 bitmap read on row 2: x 0 and x 100 must be nearly pure red, x 50 nearly pure
        // green.
        Bitmap bitmap = new BMIImageGenerator(101, 4).getBitmap();
        assertTrue(Color.red(bitmap.getPixel(0, 2)) > 240 && Color.green(bitmap.getPixel(0, 2)) < 15);
        assertTrue(Color.green(bitmap.getPixel(50, 2)) > 240 && Color.red(bitmap.getPixel(50, 2)) < 15);
        assertTrue(Color.red(bitmap.getPixel(100, 2)) > 240 && Color.green(bitmap.getPixel(100, 2)) < 15);
        // At the quarter points both colours stay above 100, so the hues blend rather than switch.
        assertTrue(Color.red(bitmap.getPixel(25, 2)) > 100 && Color.green(bitmap.getPixel(75, 2)) > 100);
    }

    @Test
    public void idealWeightFromHeightAndWrist() {
        Morphology morphology = new Morphology();
        morphology.setSize(170);
        morphology.setTourPoignet(16);
        // Height 170 cm and wrist 16 cm must give exactly 67.
        assertEquals(67f, morphology.computePoidIdeal(), 0);
    }
}
