/*
 * Stand-in for the remote user-management (Active Directory) HTTP service, which cannot be had
 * here. It listens on loopback only at /services/services, reads a Java-serialized
 * ServiceRequest, does the command on users kept in memory by login, and answers with a
 * Java-serialized ServiceResponse.
 * Arguments: port (default 8080, 0 picks a free one), initial password (default Inicijalna1).
 */
package isvu.util.service.stub;

import isvu.util.service.AdUser;
import isvu.util.service.ResetPasswordData;
import isvu.util.service.ServiceRequest;
import isvu.util.service.ServiceResponse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UserManagementServiceStub {

	public static final String PATH = "/services/services";
	public static final String DEFAULT_INITIAL_PASSWORD = "Inicijalna1";

	// the server's single dispatcher thread handles every request, so a plain map will do
	private final Map<String, AdUser> users = new HashMap<String, AdUser>();
	private final String initialPassword;

	private UserManagementServiceStub(String initialPassword) {
		this.initialPassword = initialPassword;
	}

	public static HttpServer start(int port, String initialPassword) throws IOException {
		UserManagementServiceStub stub = new UserManagementServiceStub(initialPassword);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, stub::handle);
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return new StringBuilder("http://").append(server.getAddress().getHostString()).append(":")
				.append(server.getAddress().getPort()).append(PATH).toString();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : DEFAULT_INITIAL_PASSWORD);
		System.out.println(url(server));
	}

	private void handle(HttpExchange exchange) throws IOException {
		ServiceResponse sRes;
		try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
			sRes = perform((ServiceRequest) in.readObject());
		} catch (ClassNotFoundException | ClassCastException ex) {
			sRes = refused(new StringBuilder("Neispravan zahtjev: ").append(ex.getMessage()).toString());
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, 0);
		try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
			out.writeObject(sRes);
		}
	}

	private ServiceResponse perform(ServiceRequest sReq) {
		String command = sReq.getCommand() == null ? "" : sReq.getCommand();
		switch (command) {
		case "AddUserInAd":
			return add((AdUser) sReq.getData(), null);
		case "AddUserInAdWithDefaultPassword":
			return add((AdUser) sReq.getData(), initialPassword);
		case "ValidatePassword":
			AdUser login = (AdUser) sReq.getData();
			return performed(Boolean.valueOf(matches(login.getLogin(), login.getPassword())), null);
		case "ChangePassword":
			AdUser change = (AdUser) sReq.getData();
			if (!matches(change.getLogin(), change.getPassword()))
				return performed(Boolean.FALSE, "Korisnicko ime i/ili lozinka nije ispravna.");
			users.get(change.getLogin()).setPassword(change.getNewPassword());
			return performed(Boolean.TRUE, null);
		case "ResetPassword":
		case "AzvoResetPassword":
			ResetPasswordData reset = (ResetPasswordData) sReq.getData();
			return reset(reset, reset.getUserNewPassword());
		case "ResetPasswordToDefaultValue":
			return reset((ResetPasswordData) sReq.getData(), initialPassword);
		default:
			return refused(new StringBuilder("Nepoznata naredba: ").append(command).toString());
		}
	}

	private ServiceResponse add(AdUser user, String password) {
		if (user.getLogin() == null || user.getLogin().isEmpty())
			return refused("Login korisnika nije zadan.");
		if (users.containsKey(user.getLogin()))
			return refused(new StringBuilder("Korisnik ").append(user.getLogin()).append(" vec postoji.").toString());
		if (password != null)
			user.setPassword(password);
		users.put(user.getLogin(), user);
		return performed(user, null);
	}

	private ServiceResponse reset(ResetPasswordData data, String newPassword) {
		if (!matches(data.getAdminLogin(), data.getAdminPassword()))
			return performed(Boolean.FALSE, "Administrator nije prijavljen ispravnom lozinkom.");
		AdUser user = users.get(data.getUserLogin());
		if (user == null)
			return performed(Boolean.FALSE, new StringBuilder("Korisnik ").append(data.getUserLogin()).append(" ne postoji.").toString());
		user.setPassword(newPassword);
		return performed(Boolean.TRUE, null);
	}

	private boolean matches(String login, String password) {
		AdUser user = users.get(login);
		return user != null && password != null && password.equals(user.getPassword());
	}

	private static ServiceResponse performed(Object data, String message) {
		ServiceResponse sRes = new ServiceResponse();
		sRes.setServicePerformed(true);
		sRes.setData(data);
		sRes.setMessage(message);
		return sRes;
	}

	private static ServiceResponse refused(String message) {
		ServiceResponse sRes = new ServiceResponse();
		sRes.setMessage(message);
		return sRes;
	}
}
