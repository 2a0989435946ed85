/*
 * Shows the BMI and body-fat values that MenuActivity passes as extras, each with two decimals,
 * plus a category text chosen from the BMI and a warning for ages under 15. A banner ad is set up
 * from the current user's sex and birth date.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Formatter;
import java.util.Locale;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.AdManager;

public class resultActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_screen);
		
		float img = getIntent().getExtras().getFloat("img");
		float imc = getIntent().getExtras().getFloat("imc");
		int age = getIntent().getExtras().getInt("age");
		
		TextView textValue;
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb, Locale.getDefault());
		// The two decimals use the default locale's separator; for example 22.5 becomes 22.50, or
		// 22,50 under a French locale.
		formatter.format("%2.2f", imc);
		formatter.close();
		textValue = findViewById(R.id.imcTextValue);
		textValue.setText(sb.toString());
		
		
		sb = new StringBuilder();
		formatter = new Formatter(sb, Locale.getDefault());
		formatter.format("%2.2f", img);
		formatter.close();
		textValue = findViewById(R.id.imgTextValue);
		textValue.setText(sb.toString() + '%');
		
		textValue = findViewById(R.id.interpretationTextValue);
		sb = new StringBuilder();
		analyzeImc(imc,sb);
		textValue.setText(sb.toString());
		
		// For age 15 and above, the warning view keeps whatever text the layout defines.
		if(age < 15){
			textValue = findViewById(R.id.bmi_warning);
			textValue.setText( getString(R.string.bmi_warning));
		}

		
		// admob
		AdManager adManager = new AdManager();
		User u = DataKeeper.newInstance(this).getCurrentUser();
		// user sex 0 maps to ad gender 2, anything else to 1
		int sex = u.getSex() == DataKeeper.FEMALE ? 2 : 1;
		adManager.setupAd(this, findViewById(R.id.adLayout), sex, u.getBirthDate());
			
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Display interpretation of IMC value
	 * */
	private void analyzeImc(float imc, StringBuilder sb) {
		String s;
		if (imc < 15) {
			s = getString(R.string.bmi1);
			sb.append(s);
		}
		if (imc >= 15 && imc < 18.5) {
			s = getString(R.string.bmi2);
			sb.append(s);
		}
		if (imc >= 18.50 && imc < 25) {
			s = getString(R.string.bmi3);
			sb.append(s);
		}
		if (imc >= 25 && imc < 30) {
			s = getString(R.string.bmi4);
			sb.append(s);
		}
		if (imc >= 30 && imc < 35) {
			s = getString(R.string.bmi5);
			sb.append(s);
		}
		if (imc >= 35 && imc < 40) {
			s = getString(R.string.bmi6);
			sb.append(s);
		}
		if (imc >= 40) {
			s = getString(R.string.bmi7);
			sb.append(s);
		}
	}
}
