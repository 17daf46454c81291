/*
 * Carries out user-management operations against a remote service by writing a serialized
 * ServiceRequest to a caller-given URL over HTTP POST and reading back a serialized
 * ServiceResponse. Each public operation sets a command name and a payload (an AdUser or a
 * ResetPasswordData), calls the private service method, then checks the response. The add
 * operations fail when the service reports it was not performed and otherwise return the response
 * data as AdUser. The password operations also fail when that data is Boolean false. Transport and
 * deserialization errors become CustomException, and response classes are filtered through
 * isAllowedResponseClass; the only shared state is a static logger.
 */
package isvu.util.service;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.service.user.UserManagementClient;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class IsvuUserManagementClient extends UserManagementClient{
	
	/**
	 * Every debug call is guarded by isDebugEnabled, so the message strings, including the
	 * getData() text that uses AdUser.toString, are built only when debug logging is on.
	 */
	private static Logger logger=Logger.getLogger(IsvuUserManagementClient.class);
	@Override
	public Object addUser(String serviceURL, Object userInfo) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		//priprema zahtjeva
		sReq.setCommand("AddUserInAd");
		sReq.setData((AdUser)userInfo);
		
		sRes=service(serviceURL,sReq);
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("sRes.isServicePerformed() = ").append(sRes.isServicePerformed()).toString());
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("sRes.getMessage() = ").append(sRes.getMessage()).toString());
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("sRes.getData() = ").append(sRes.getData()).toString());

		// The service's own message is appended after a fixed first line, so the caller sees why
		// the add was refused.
		if( !sRes.isServicePerformed() ) throw new CustomException(new StringBuilder("Kreiranje korisnika nije obavljeno.\n").append(sRes.getMessage()).toString());
		
		return (AdUser)sRes.getData();

	}
	/**
	 * Same flow as addUser, differing only in the command name, so the service chooses the
	 * password; this is an extra method on top of the base class.
	 */
	public Object addUserWithDefaultPassword(String serviceURL, Object userInfo) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		//priprema zahtjeva
		sReq.setCommand("AddUserInAdWithDefaultPassword");
		sReq.setData((AdUser)userInfo);
		
		sRes=service(serviceURL,sReq);
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("sRes.isServicePerformed() = ").append(sRes.isServicePerformed()).toString());
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("sRes.getMessage() = ").append(sRes.getMessage()).toString());
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("sRes.getData() = ").append(sRes.getData()).toString());

		if( !sRes.isServicePerformed() ) throw new CustomException(new StringBuilder("Kreiranje korisnika nije obavljeno.\n").append(sRes.getMessage()).toString());
		
		return (AdUser)sRes.getData();

	}
	@Override
	public void changePassword(String serviceURL,String username, String oldPassword, String newPassword) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		
		AdUser user=new AdUser();
		user.setLogin(username);
		user.setPassword(oldPassword);
		user.setNewPassword(newPassword);
		
		//priprema zahtjeva
		sReq.setCommand("ChangePassword");
		sReq.setData(user);
		sRes=service(serviceURL,sReq);
		
		// Success requires both that the service performed the call and that its data is Boolean
		// true. The performed check comes first, so the Boolean cast only runs on performed
		// responses; a null payload there would fail on unboxing. Both failure cases raise the
		// same message.
		if (sRes.isServicePerformed() && !((Boolean) sRes.getData()))
			throw new CustomException(new StringBuilder("Izmjena lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
		else if(!sRes.isServicePerformed())
			throw new CustomException(new StringBuilder("Izmjena lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
	}
	@Override
	public void validatePassword(String serviceURL,String username, String password) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		
		AdUser user=new AdUser();
		user.setLogin(username);
		user.setPassword(password);
		
		//priprema zahtjeva
		sReq.setCommand("ValidatePassword");
		sReq.setData(user);
		sRes=service(serviceURL,sReq);
		
		// A performed check that answers false is reported as wrong credentials without the
		// service message, while a call the service did not perform is reported with its message.
		if (sRes.isServicePerformed() && !((Boolean) sRes.getData()))
			throw new CustomException("Korisničko ime i/ili lozinka nije ispravna.");
		else if(!sRes.isServicePerformed())
			throw new CustomException(new StringBuilder("Provjera lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
	}
	@Override
	public void resetPassword(String serviceURL,String adminLogin, String adminPassword, String userLogin, String userNewPassword) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		
		ResetPasswordData data = new ResetPasswordData(adminLogin,adminPassword,userLogin,userNewPassword);
		
		//priprema zahtjeva
		sReq.setCommand("ResetPassword");
		sReq.setData(data);
		sRes=service(serviceURL,sReq);
		
		if (sRes.isServicePerformed() && !((Boolean) sRes.getData()))
			throw new CustomException(new StringBuilder("Postavljanje lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
		else if(!sRes.isServicePerformed())
			throw new CustomException(new StringBuilder("Postavljanje lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
	}
	/**
	 * Like resetPassword, but uses the command AzvoResetPassword and also attaches an AdUser to
	 * the payload; user must be an AdUser or the cast fails.
	 */
	public void azvoResetPassword(String serviceURL,String adminLogin, String adminPassword, String userLogin, String userNewPassword, Object user) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		
		ResetPasswordData data = new ResetPasswordData(adminLogin,adminPassword,userLogin,userNewPassword);
		data.setUser((AdUser)user);
		//priprema zahtjeva
		sReq.setCommand("AzvoResetPassword");
		sReq.setData(data);
		sRes=service(serviceURL,sReq);
		
		if (sRes.isServicePerformed() && !((Boolean) sRes.getData()))
			throw new CustomException(new StringBuilder("Postavljanje lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
		else if(!sRes.isServicePerformed())
			throw new CustomException(new StringBuilder("Postavljanje lozinke nije obavljena.\n").append(sRes.getMessage()).toString());
	}
	@Override
	public void resetPasswordToDefaultValue(String serviceURL,String adminLogin, String adminPassword, String userLogin) throws CustomException{
		if(logger.isDebugEnabled()) logger.debug(new StringBuilder("Spajam se na URL: ").append(serviceURL).toString());
		ServiceRequest sReq=new ServiceRequest();
		ServiceResponse sRes=null;
		
		ResetPasswordData data = new ResetPasswordData(adminLogin,adminPassword,userLogin);
		
		//priprema zahtjeva
		sReq.setCommand("ResetPasswordToDefaultValue");
		sReq.setData(data);
		sRes=service(serviceURL,sReq);
		
		if (sRes.isServicePerformed() && !((Boolean) sRes.getData()))
			throw new CustomException(new StringBuilder("Postavljanje lozinke na inicijalnu vrijednost nije obavljena.\n").append(sRes.getMessage()).toString());
		else if(!sRes.isServicePerformed())
			throw new CustomException(new StringBuilder("Postavljanje lozinke na inicijalnu vrijednost nije obavljena.\n").append(sRes.getMessage()).toString());
	}
	
	/**
	 * Performs one request/response round trip per call on a new connection. It either returns the
	 * deserialized response or throws CustomException.
	 */
	private ServiceResponse service(String serviceURL, ServiceRequest sReq) throws CustomException{
		ServiceResponse sRes=new ServiceResponse();
		HttpURLConnection servletConnection=null;
		try {
			URL servlet=new URL(serviceURL);
			servletConnection=(HttpURLConnection)servlet.openConnection();
			// POST with both input and output enabled, because the request body carries the
			// serialized request and the reply carries the serialized response. Caching is off and
			// the octet-stream type marks the body as binary.
			servletConnection.setRequestMethod("POST");
			servletConnection.setDoInput(true);
			servletConnection.setDoOutput(true);
			servletConnection.setUseCaches(false);
			servletConnection.setDefaultUseCaches(false);
			servletConnection.setRequestProperty("Content-Type","application/octet-stream");

			ObjectOutputStream outputStreamToServlet=null;
			ObjectInputStream inputStreamFromServlet=null;

			// The request must be fully written and the stream closed before getInputStream is
			// called, since that call sends the request and waits for the reply.
			outputStreamToServlet=new ObjectOutputStream(servletConnection.getOutputStream());
			outputStreamToServlet.writeObject(sReq);
			outputStreamToServlet.flush();
			outputStreamToServlet.close();
			// The overridden resolveClass checks every class named in the response stream, nested
			// field types included, before it is loaded. A disallowed name raises
			// InvalidClassException, an IOException, which the catch below turns into
			// CustomException.
			inputStreamFromServlet=new ObjectInputStream(servletConnection.getInputStream()){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if( !isAllowedResponseClass(desc.getName()) ) throw new InvalidClassException(desc.getName(), "Neocekivana klasa u odgovoru");
					return super.resolveClass(desc);
				}
			};
			sRes=(ServiceResponse)inputStreamFromServlet.readObject();
		} catch (ClassNotFoundException ex) {
			// throwCustomException always throws, so none of these catch blocks falls through to
			// the return.
			throwCustomException(sReq, ex);
		} catch (MalformedURLException ex) {
			throwCustomException(sReq, ex);
		} catch (IOException ex) {
			throwCustomException(sReq, ex);
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			if( servletConnection!=null ) servletConnection.disconnect();
		}

		// Reached only after readObject succeeds, so the value returned is always the response
		// read from the service.
		return sRes;
	}
	
	/**
	 * Leading '[' characters mark array dimensions and are stripped first. A single letter left
	 * over is a primitive array code: "[[B" leaves "B" and is allowed. An object array such as
	 * "[Ljava.lang.String;" is unwrapped to "java.lang.String". java.lang classes pass only when
	 * directly in that package: "java.lang.Integer" has no further dot and passes,
	 * "java.lang.reflect.Proxy" does not. Any other name passes only under the isvu.util.service.,
	 * java.util. or hr.fer.zpm. prefixes, including their subpackages.
	 */
	private static boolean isAllowedResponseClass(String name){
		String n=name;
		boolean array=false;
		while( n.startsWith("[") ){ n=n.substring(1); array=true; }
		if( array && n.length()==1 ) return true;
		if( array && n.startsWith("L") && n.endsWith(";") ) n=n.substring(1, n.length()-1);
		if( n.startsWith("java.lang.") ) return n.indexOf('.', "java.lang.".length())<0;
		return n.startsWith("isvu.util.service.") || n.startsWith("java.util.") || n.startsWith("hr.fer.zpm.");
	}
	
	/**
	 * Builds a message naming the failed command and ex.getMessage(); ex itself is not passed on
	 * to the CustomException.
	 */
	private void throwCustomException(ServiceRequest sReq, Exception ex) throws CustomException {
		throw new CustomException(new StringBuilder("Do\u0161lo je do pogre\u0161ke kod izvo\u0111enja zahtjeva: ").append(sReq.getCommand()).append("\n")
				.append("Opis pogre\u0161ke: ").append(ex.getMessage()).toString() );
	}
	
	/* TEST METHODS */
	public static void main(String[] args) {
		// Used when no argument is given; the first command-line argument replaces it.
		String host="https://services.example/services/services";
		if( args.length>0 ) host=args[0];
		testAddUser(host);
	}

	private static void testAddUser(String host){
		// Following the constructor's order, "PP024" is oznakaOsobe, "pperic2" the login and
		// 100466 goes to sifOrgJedSPravomIzmjene.
		AdUser user=new AdUser("Pero", "Peri\u0107", "PP024", "pperic2", "0000000000000", new Integer(100466), "Testna ustanova", "PASSWORD_PLACEHOLDER");
		// Typed as the base class, so the call dispatches to this class's addUser override.
		UserManagementClient manager=new IsvuUserManagementClient();
		try {
			// The returned AdUser is discarded; a failure is logged at debug level and its stack
			// trace printed.
			manager.addUser( host, user );
		} catch (CustomException ex) {
			if(logger.isDebugEnabled()) logger.debug(ex.getMessage());
			ex.printStackTrace();
		}
	}

	private static void testValidatePassword(String login, String password, String host) {
		UserManagementClient manager=new IsvuUserManagementClient();
		try {
			manager.validatePassword( host, login, password );

		} catch (CustomException ex) {
			if(logger.isDebugEnabled()) logger.debug(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Always changes the password of the fixed login pperic, whatever host is given.
	 */
	private static void testChangePassword(String host, String oldPass, String newPass) {
		UserManagementClient manager=new IsvuUserManagementClient();
		try {
			manager.changePassword(host, "pperic", oldPass, newPass);

		} catch (CustomException ex) {
			if(logger.isDebugEnabled()) logger.debug(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/* TEST METHOD 
	 * 	adminLogin: login korisnika koji zeli resetirati lozinku
	 *  adminPassword: aktualna lozinka korisnika koji zeli resetirati lozinku
	 *  userLogin: login korisnika ciji se password resetira
	 *  userNewPassword: nova lozinka korisnika koji se resetira
	 */
	private static void testResetPassword(String serviceURL, String adminLogin, String adminPassword, String userLogin, String userNewPassword) {
		UserManagementClient manager=new IsvuUserManagementClient();
		try {
			manager.resetPassword(serviceURL, adminLogin, adminPassword, userLogin, userNewPassword);

		} catch (CustomException ex) {
			if(logger.isDebugEnabled()) logger.debug(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends only the admin credentials and the target login, so the new value comes from the
	 * service.
	 */
	private static void testResetPasswordToDefaultValue(String serviceURL, String adminLogin, String adminPassword, String userLogin) {
		UserManagementClient manager=new IsvuUserManagementClient();
		try {
			manager.resetPasswordToDefaultValue(serviceURL, adminLogin, adminPassword, userLogin);

		} catch (CustomException ex) {
			if(logger.isDebugEnabled()) logger.debug(ex.getMessage());
			ex.printStackTrace();
		}
	}

}
