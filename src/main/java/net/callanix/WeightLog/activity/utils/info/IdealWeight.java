package net.callanix.WeightLog.activity.utils.info;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.LorentzCalulator;

/**
 * Classe d'affichage du poids ideal et poids maximum.
 *
 *
 */
public class IdealWeight {
	private Context ctx;
	private View v;
	private User user;
	private LorentzCalulator calulator;

	/**
	 * Constructeur de la classe.
	 * @param ctx Application context
	 * @param v View
	 */
	public IdealWeight(Context ctx, View v) {
		this.ctx = ctx;
		this.v = v;
		this.user = DataKeeper.newInstance(ctx).getCurrentUser();
		boolean female = true;
		// Any sex other than MALE is treated as female.
		if (user.getSex() == DataKeeper.MALE) {
			female = false;
		}
		float size=0;
		// Unit 1 stores the height in inches, converted here to centimetres: 70 in gives 177.8 cm.
		if (user.getUnit() == 1) {
			size = user.getHeight() * 2.54F;
		}else{
			size = user.getHeight();
		}
		calulator = new LorentzCalulator(size, female);
	}

	/**
	 * Remplisage de la vue.
	 */
	public void fill() {
		// The calculator gives kg: unit 1 shows them in pounds with " Lbs", any other unit in " Kg".
		String wUnit = " Kg";
		float factor = 1F;
		if (1 == user.getUnit()) {
			wUnit = " Lbs";
			factor = 2.2046F;
		}
		TextView tv = v.findViewById(R.id.idealTv);
		tv.setText(Float.toString(calulator.getIdeal() * factor) + wUnit);
		TextView tv1 = v.findViewById(R.id.maxTv);
		tv1.setText(Float.toString(calulator.getMax() * factor) + wUnit);
	}
}
