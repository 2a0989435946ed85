/*
 * Robolectric tests that build profiles and weighings through the Screens helpers, then check the
 * numbers on screen. They cover InfoActivity's ideal, maximum and goal weights in both units, the
 * BMI shown after the menu button, and the BMI category bounds in resultActivity. They also check
 * the series and axis range of the statistics chart handed to GraphicalActivity.
 */
package net.callanix.WeightLog;

import static net.callanix.WeightLog.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Calendar;

import net.callanix.WeightLog.activity.InfoActivity;
import net.callanix.WeightLog.activity.MenuActivity;
import net.callanix.WeightLog.activity.resultActivity;
import net.callanix.WeightLog.statistics.StatisticsActivity;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Profile info, the current BMI and its categories, the statistics chart. */
@RunWith(RobolectricTestRunner.class)
public class InfoStatsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void infoShowsProfileIdealWeightAndGoal() throws Exception {
        createProfile("Hana", "", false, true, "170", "60");
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        Activity info = controller.get();
        assertEquals("Hana", text(info, R.id.user_name));
        // Age follows the clock: the current year minus 1990.
        assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(info, R.id.user_age));
        assertEquals("Métrique (Kg/cm)", text(info, R.id.unit));
        assertEquals("62.0 Kg", text(info, R.id.idealTv));
        // The maximum is 10% over the ideal in both units: 62.0 to 68.2 Kg, 156.2 to 171.8 Lbs.
        assertEquals("68.2 Kg", text(info, R.id.maxTv));
        assertEquals("60.0", text(info, R.id.goalTv));
        clickText(info, R.string.update_profile);
        Activity edit = follow(info);
        type(edit, R.id.goal, "68.5");
        click(edit, R.id.saveButton);
        // Cycling the same activity through restart shows the new goal, so InfoActivity reads the
        // profile again there.
        controller.pause().stop().restart().start().resume();
        assertEquals("68.5", text(info, R.id.goalTv));

        createProfile("Ivan", "", true, false, "70", "");
        info = start(InfoActivity.class, null);
        assertEquals("Impérial (lbs/pouces)", text(info, R.id.unit));
        assertEquals(156.2, Float.parseFloat(text(info, R.id.idealTv).replace(" Lbs", "")), 0.05);
        assertEquals(171.8, Float.parseFloat(text(info, R.id.maxTv).replace(" Lbs", "")), 0.05);
        // A profile created with an empty goal shows as not defined.
        assertEquals("Non défini", text(info, R.id.goalTv));
    }

    @Test
    public void menuComputesCurrentBmiAndResultShowsItsCategory() throws Exception {
        createProfile("Jon", "", true, true, "180", "");
        addWeight("80", 3, false);
        // The BMI comes from the 90 weighing: 90 / 1.80² = 27.78, where 80 would give 24.69.
        addWeight("90", 1, false);
        MenuActivity menu = start(MenuActivity.class, null);
        click(menu, R.id.bmiButton);
        Activity result = follow(menu);
        assertEquals("27.78", text(result, R.id.imcTextValue));
        assertEquals("25.41%", text(result, R.id.imgTextValue));
        assertEquals(string(R.string.bmi4), text(result, R.id.interpretationTextValue));
        assertEquals("", text(result, R.id.bmi_warning));
    }

    @Test
    public void resultCategoryBoundsAndChildWarning() throws Exception {
        createProfile("Kid", "", false, true, "140", "");
        // Each value pairs with the category at the same index, testing the bounds at 15, 18.5,
        // 25, 30, 35 and 40; values on either side of a bound land on different categories.
        float[] bmis = { 14.99f, 15f, 18.49f, 18.5f, 24.99f, 25f, 29.99f, 30f, 35f, 39.99f, 40f };
        int[] categories = { R.string.bmi1, R.string.bmi2, R.string.bmi2, R.string.bmi3, R.string.bmi3, R.string.bmi4,
                R.string.bmi4, R.string.bmi5, R.string.bmi6, R.string.bmi6, R.string.bmi7 };
        for (int i = 0; i < bmis.length; i++) {
            // Extras go straight to resultActivity; age 14 must bring the child warning with every
            // category.
            Intent intent = new Intent().putExtra("imc", bmis[i]).putExtra("img", 20f).putExtra("age", 14);
            Activity result = start(resultActivity.class, intent);
            assertEquals("bmi " + bmis[i], string(categories[i]), text(result, R.id.interpretationTextValue));
            assertEquals(string(R.string.bmi_warning), text(result, R.id.bmi_warning));
        }
    }

    @Test
    public void statisticsChartsWeightsAverageAndGoalOverThePeriod() throws Exception {
        createProfile("Kim", "", false, true, "165", "55");
        // Only the last two weighings fall in the default period; the 60 shows once the longer
        // period is chosen.
        addWeight("60", 100, false);
        addWeight("58", 10, false);
        addWeight("57", 5, false);
        StatisticsActivity stats = start(StatisticsActivity.class, null);
        click(stats, R.id.button1);
        TimeChart chart = chart(stats);
        assertSeries(chart.getDataset().getSeriesAt(0), 58, 57);
        // Series 1 is the running mean: 58, then (58 + 57) / 2 = 57.5; series 2 draws the goal 55
        // at both ends.
        assertSeries(chart.getDataset().getSeriesAt(1), 58, 57.5);
        assertSeries(chart.getDataset().getSeriesAt(2), 55, 55);
        // In both charts here the y axis runs from 2 below the lowest of weights and goal to 2
        // above the highest: 55 - 2 = 53, 58 + 2 = 60.
        assertEquals(53, chart.getRenderer().getYAxisMin(), 0);
        assertEquals(60, chart.getRenderer().getYAxisMax(), 0);

        click(stats, R.id.radioButton3);
        // The period buttons are exclusive, so choosing the third unchecks the first.
        assertFalse(((RadioButton) stats.findViewById(R.id.radioButton1)).isChecked());
        click(stats, R.id.button1);
        Intent intent = shadowOf(stats).getNextStartedActivity();
        chart = (TimeChart) intent.getSerializableExtra("chart");
        assertSeries(chart.getDataset().getSeriesAt(0), 60, 58, 57);
        // With all three weighings the mean runs 60, (60 + 58) / 2 = 59, then 175 / 3.
        assertSeries(chart.getDataset().getSeriesAt(1), 60, 59, 175.0 / 3);
        assertTrue(start(GraphicalActivity.class, intent) != null);

        createProfile("Lea", "", false, true, "165", "");
        addWeight("57", 5, false);
        addWeight("59", 2, false);
        stats = start(StatisticsActivity.class, null);
        click(stats, R.id.button1);
        chart = chart(stats);
        // With no goal there is no goal series, and the axis is 57 - 2 = 55 to 59 + 2 = 61.
        assertEquals(2, chart.getDataset().getSeriesCount());
        assertEquals(55, chart.getRenderer().getYAxisMin(), 0);
        assertEquals(61, chart.getRenderer().getYAxisMax(), 0);
    }

    /**
     * Takes the next started intent, checks it opens GraphicalActivity and returns the chart
     * passed in it.
     */
    private static TimeChart chart(Activity stats) {
        Intent intent = shadowOf(stats).getNextStartedActivity();
        assertEquals(GraphicalActivity.class.getName(), intent.getComponent().getClassName());
        return (TimeChart) intent.getSerializableExtra("chart");
    }

    /**
     * Checks the item count, then each y value to within 0.001.
     */
    private static void assertSeries(XYSeries series, double... ys) {
        assertEquals(ys.length, series.getItemCount());
        for (int i = 0; i < ys.length; i++) {
            assertEquals(ys[i], series.getY(i), 0.001);
        }
    }
}
