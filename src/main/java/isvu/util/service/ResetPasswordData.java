package isvu.util.service;

import java.io.Serializable;

/**
 * Podaci za postavljanje lozinke: administrator i njegova lozinka, korisnik ciji se password
 * postavlja, nova lozinka (null kod postavljanja na inicijalnu vrijednost) i, za AZVO, AdUser.
 */
public class ResetPasswordData implements Serializable{

	private static final long serialVersionUID = 7361024578830149226L;

	protected String adminLogin;
	protected String adminPassword;
	protected String userLogin;
	protected String userNewPassword;
	protected AdUser user;

	public ResetPasswordData(String adminLogin, String adminPassword, String userLogin, String userNewPassword) {
		this.adminLogin = adminLogin;
		this.adminPassword = adminPassword;
		this.userLogin = userLogin;
		this.userNewPassword = userNewPassword;
	}

	public ResetPasswordData(String adminLogin, String adminPassword, String userLogin) {
		this(adminLogin, adminPassword, userLogin, null);
	}

	public String getAdminLogin() {
		return adminLogin;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public String getUserNewPassword() {
		return userNewPassword;
	}

	public AdUser getUser() {
		return user;
	}

	public void setUser(AdUser user) {
		this.user = user;
	}

}
