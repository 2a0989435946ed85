package net.callanix.WeightLog.data;

import dalsator.transferables.UserInfoTO;

/**
 * Un profil. Un nouveau profil n'a pas encore d'id (-1) ni d'objectif (-1).
 */
public class User extends UserInfoTO {
	private static final long serialVersionUID = 1L;

	private float goal = -1;

	public User() {
		setId(-1);
	}

	public float getGoal() {
		return goal;
	}

	public void setGoal(float goal) {
		this.goal = goal;
	}

	/**
	 * @return Nom du fichier de préférences propre à ce profil
	 */
	public String getHash() {
		return Long.toString(getId());
	}
}
