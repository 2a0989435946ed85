/*
 * Compares a password with its confirmation by exact string equality; isValid throws if the first
 * is null.
 */
package net.callanix.WeightLog.tools.online;

public class PasswordChecker {


	private String password2;
	private String password1;
	
	public PasswordChecker(String password1, String password2) {
		
		this.password1 = password1;
		this.password2 = password2;
		
	}

	
	public boolean isValid() {
		
		return this.password1.equals(this.password2);
		
	}
	
	
}
