/*
 * Fills a user information view with the current user's name, age and unit system. The constructor
 * only stores the context and view; each call to fill reads the current user again through
 * DataKeeper.
 */
package net.callanix.WeightLog.activity.utils.info;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.AgeCalculator;

/**
 * Classe affichage des informations de l'utilisateur courant.
 * 
 * 
 */
public class UserInfo {
	private Context ctx;
	private View v;
	/**
	 * Constructeur de la classe.
	 * @param ctx Application context
	 * @param v View
	 */
	public UserInfo(Context ctx, View v){
		 this.ctx=ctx;
		 this.v=v;
	}

	/**
	 * Remplissage de la vue.
	 */
	public void fill() {
		// A new DataKeeper reads the current user id from preferences and loads the user through
		// UserDao, so the view reflects changes made after construction.
		DataKeeper dataKeeper = DataKeeper.newInstance(ctx);
		User user = dataKeeper.getCurrentUser();
		TextView tv=v.findViewById(R.id.user_name);
		tv.setText(user.getName());
		tv=v.findViewById(R.id.user_age);
		AgeCalculator ageCalculator=new AgeCalculator(user.getBirthDate());
		tv.setText(Integer.toString(ageCalculator.getAge()));
		tv=v.findViewById(R.id.unit);
		// Unit 0 is metric and 1 is imperial; any other value leaves the text as the layout set
		// it.
		switch (user.getUnit()) {
		case 0:
			tv.setText("Métrique (Kg/cm)");
			break;
		case 1:
			tv.setText("Impérial (lbs/pouces)");
			break;

		default:
			break;
		}
	}
}
