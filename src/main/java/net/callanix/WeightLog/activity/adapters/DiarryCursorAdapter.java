/*
 * Binds the rows of a weight diary cursor to list item views. The constructor prepares drawables,
 * a two-decimal number format, a BMI helper built for the current user, and the checkpoint weight
 * and date read through DataKeeper. newView inflates one of two layouts, and bindView turns the
 * current row into a Data record and passes it to the filler for that layout. Each filler peeks at
 * the next row to get the previous weighing, picks an up, down or stable arrow, and shows BMI, BFI
 * and the total change from totalDiff.
 */
package net.callanix.WeightLog.activity.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.tools.BMIManager;
import net.callanix.WeightLog.tools.DiaryHeaderView;

/**
 * Classe Adaptateur de curseur pour afficher les ligne du journal
 * 
 * 
 */
@SuppressLint("InflateParams")
public class DiarryCursorAdapter extends CursorAdapter {
    private DecimalFormat decimal = new DecimalFormat();
    private BMIManager bmiTools;
    private String bmiString;
    private String bfiString;
    private float checkPointWeight;
    private long checkPointDate;
    private Drawable periodImage;
    private Drawable upImage;
    private Drawable downImage;
    private Drawable stableImage;
    /**
     * Chooses the layout in newView and the filler in bindView; the two must agree, because each
     * filler looks up view ids that exist only in its own layout.
     */
    boolean isSmallScreen;

    /**
     * Constructeur de la classe.
     * 
     * @param wm
     *            WindowManager necessaire à la detection du type d'écran
     * @param ctx
     *            Application context
     * @param c
     *            Curseur sur la base de données
     * @param autoRequery
     *            raffraichissement automatique du curseur
     */
    public DiarryCursorAdapter(WindowManager wm, Context ctx, Cursor c, boolean autoRequery) {
        super(ctx, c, autoRequery);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        isSmallScreen = true;
        periodImage = ctx.getResources().getDrawable(R.drawable.period);
        upImage = ctx.getResources().getDrawable(R.drawable.fleche_haut);
        downImage = ctx.getResources().getDrawable(R.drawable.fleche_bas);
        stableImage = ctx.getResources().getDrawable(R.drawable.stable);
        // Always two decimals and at most three integer digits: 78.5 prints "78.50", and
        // DecimalFormat keeps only the lowest three integer digits. The separator follows the
        // default locale, for example "78,50" in French.
        decimal.setMaximumFractionDigits(2);
        decimal.setMinimumFractionDigits(2);
        decimal.setMaximumIntegerDigits(3);
        decimal.setDecimalSeparatorAlwaysShown(false);
        bmiTools = new BMIManager(DataKeeper.newInstance(ctx).getCurrentUser());
        bmiString = ctx.getString(R.string.bmi);
        bfiString = ctx.getString(R.string.bfi);
        // A stored weight of 0 means no checkpoint has been set; totalDiff treats 0 and the -1
        // below as "no total".
        checkPointWeight = DataKeeper.newInstance(ctx).getCheckPointWeight();
        if (checkPointWeight == 0.0F) {
            // Sans point de controle, on prend la plus ancienne pesée
            if (c.moveToLast()) {
                Data tmp = DataManager.makeFullRecord(c);
                checkPointWeight = tmp.getWeight();
            } else {
                checkPointWeight = -1;
            }
        }
        // Without a stored checkpoint this is 0, so every record dated after the epoch counts as
        // later than the checkpoint in totalDiff.
        checkPointDate = DataKeeper.newInstance(ctx).getCheckPointDate();
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        // makeFullRecord reads columns by index, so the cursor must carry the data table's full
        // column order, as openCursor's null projection gives.
        Data record = DataManager.makeFullRecord(c);
        if (isSmallScreen) {
            smallScreen(record, v, context, c);
        } else {
            normalScreen(record, v, context, c);
        }
    }

    private void normalScreen(Data record, View v, Context context, Cursor c) {
        DiaryHeaderView dv = v.findViewById(R.id.dateView1);

        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(record.getDateTime());
        String year = Integer.toString(cal.get(Calendar.YEAR));
        // Month names are always French short names, whatever the device locale.
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.FRANCE);
        int min = cal.get(Calendar.MINUTE);
        // Only minutes are zero-padded: 7:05 gives "7:05" and 14:30 gives "14:30"; hours are not
        // padded.
        String time =  cal.get(Calendar.HOUR_OF_DAY) + ":" + (min> 9?min:"0"+min);
        String day = Integer.toString(cal.get(Calendar.DATE));
        Map<String, String> values = new HashMap<String, String>();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        values.put("time", time);
        values.put("w", decimal.format(record.getWeight()));
        float currentWeight = record.getWeight();
        float before = currentWeight;

        // Le curseur est trié par date décroissante : la ligne suivante est la pesée précédente
        if (!c.isLast()) {
            c.moveToNext();
            Data tmp = DataManager.makeFullRecord(c);
            // Steps back so the cursor again sits on the row being bound once the peek is done.
            c.moveToPrevious();
            before = tmp.getWeight();
        }
        float diffWeight = currentWeight - before;
        values.put("wdf", decimal.format(diffWeight));

        // Only one of these three comparisons can hold, so exactly one arrow is set for ordinary
        // numbers.
        if (before == currentWeight) {
            dv.setVariationImage(stableImage);
        }
        if (before < currentWeight) {
            dv.setVariationImage(upImage);
        }
        if (before > currentWeight) {
            dv.setVariationImage(downImage);
        }
        dv.setPeriodImage(periodImage);
        // The period flag is stored as an int; only 1 turns the marker on.
        if(record.isOnPeriod()==1){
        	dv.setOnPeriod(true);
        }else{
        	dv.setOnPeriod(false);
        }

        float bmi = bmiTools.getBMI(record);
        float bfi = bmiTools.getBFI(record);
        
        values.put("imc", decimal.format(bmi));
        values.put("img", decimal.format(bfi));
        values.put("tw", totalDiff(record));
        dv.setValues(values);
        TextView cmt = v.findViewById(R.id.diary_item_comment);
        // A comment that is empty or only whitespace is shown as a gray "n/a".
        if (record.getComment().trim().equals("")) {
            cmt.setTextColor(Color.GRAY);
            cmt.setText("n/a");
        } else {
            cmt.setText(record.getComment());
        }
    }

    private void smallScreen(Data record, View v, Context context, Cursor c) {
        // Unlike the normal layout, the date here uses the device locale's short date format.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        TextView tv = v.findViewById(R.id.diary_item_date);
        tv.setText(df.format(new Date(record.getDateTime())));
        tv = v.findViewById(R.id.diary_item_weight);
        tv.setText(decimal.format(record.getWeight()));
        tv = v.findViewById(R.id.diary_item_comment);
        tv.setText(record.getComment());
        ImageView im = v.findViewById(R.id.diary_item_indicator);

        float currentWeight = record.getWeight();

        float before = currentWeight;

        // Le curseur est trié par date décroissante : la ligne suivante est la pesée précédente
        if (!c.isLast()) {
            c.moveToNext();
            Data tmp = DataManager.makeFullRecord(c);
            // Restores the cursor to the bound row after reading the previous weighing.
            c.moveToPrevious();
            before = tmp.getWeight();
        }
        if (before == currentWeight) {
            im.setImageResource(R.drawable.stable);
        }
        if (before < currentWeight) {
            im.setImageResource(R.drawable.fleche_haut);

        }
        if (before > currentWeight) {
            im.setImageResource(R.drawable.fleche_bas);

        }

        float diffWeight = currentWeight - before;
        ImageView imageView = v.findViewById(R.id.periodImage);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
        if(record.isOnPeriod()==1){
        	imageView.setImageResource(R.drawable.period);
        	imageView.setVisibility(View.VISIBLE);
        }else{
        	imageView.setVisibility(View.INVISIBLE);
        }
        
        float bmi = bmiTools.getBMI(record);
        float bfi = bmiTools.getBFI(record);
        
        String tmp = bmiString + " : " + decimal.format(bmi);
        TextView tv2 = v.findViewById(R.id.diary_item_bmi);

        tv2.setText(tmp);
        tmp = bfiString + " : " + decimal.format(bfi);
        tv2 = v.findViewById(R.id.diary_item_bfi);

        tv2.setText(tmp);
        // Only positive differences get an explicit "+"; zero and negative values rely on the
        // formatter's sign. A weighing of 78.5 after 80 gives "( -1.50)", and equal weights give
        // "( 0.00)".
        if (diffWeight > 0) {
            tmp = "( +" + decimal.format(diffWeight) + ")";
        }
        if (diffWeight <= 0) {
            tmp = "( " + decimal.format(diffWeight) + ")";
        }
        tv2 = v.findViewById(R.id.diary_item_weightDiff);
        tv2.setText(tmp);
        TextView tv3 = v.findViewById(R.id.diary_item_weightDiffTotal);
        tv3.setText(totalDiff(record));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent returns the layout root unattached; CursorAdapter later
        // hands it back to bindView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        if (isSmallScreen) {
            v = inflater.inflate(R.layout.diary_item, null);
        } else {
            v = inflater.inflate(R.layout.diary_item2, null);
        }
        return v;
    }

    /**
     * Empty when no checkpoint weight is stored, the diary was empty when the adapter was built,
     * or the record is not later than the checkpoint date. Otherwise the total is checkpoint minus
     * current weight, so a loss shows with "-": checkpoint 80 and record 78.5 give "-1.50", record
     * 81 gives "+1.00". The small layout adds a " Total: " prefix.
     */
    private String totalDiff(Data record) {
        String tmp;
        if (checkPointWeight <= 0) {
            tmp = "";
        } else if (checkPointDate >= record.getDateTime()) {
            tmp = "";
        } else {
            float total = checkPointWeight - record.getWeight();
            // Exactly one of the two sign branches below assigns tmp, so it is never null on
            // return; a zero total prints "+0.00".
            tmp = null;
            if (isSmallScreen) {
                if (total > 0) {
                    tmp = " Total: -" + decimal.format(total);
                }
                if (total <= 0) {
                    tmp = " Total: +" + decimal.format(Math.abs(total));
                }
            } else {
                if (total > 0) {
                    tmp = "-" + decimal.format(total);
                }
                if (total <= 0) {
                    tmp = "+" + decimal.format(Math.abs(total));
                }
            }
        }
        return tmp;
    }

}
