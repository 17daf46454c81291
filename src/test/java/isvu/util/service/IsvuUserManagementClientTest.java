/*
 * Exercises IsvuUserManagementClient end to end against the in-memory HTTP stub service. Each test
 * gets a fresh stub on a free loopback port, so the user store starts empty. Tests first add users
 * through the client, then check passwords by calling validatePassword, which throws
 * CustomException when a check fails. Error tests capture the exception text through failure and
 * compare it with a command-specific first line followed by the service's message. Two tests use
 * no stub at all: one targets a closed port, the other a hand-made server whose reply carries a
 * BigInteger payload.
 */
package isvu.util.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.service.user.UserManagementClient;
import isvu.util.service.stub.UserManagementServiceStub;

import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class IsvuUserManagementClientTest {

	/**
	 * The stub is started with this value, so every command that sets the initial password must
	 * leave exactly this text.
	 */
	private static final String INITIAL = "Pocetna9";

	private HttpServer server;
	private String url;
	/**
	 * Typed as the abstract client; tests that need methods beyond its five cast it to
	 * IsvuUserManagementClient.
	 */
	private UserManagementClient manager = new IsvuUserManagementClient();

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash on a fixed one, and the
		// new stub holds no users.
		server = UserManagementServiceStub.start(0, INITIAL);
		url = UserManagementServiceStub.url(server);
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	private AdUser add(String login, String password) throws CustomException {
		// The returned AdUser is the one the service sent back, so callers' asserts check the
		// reply, not the argument.
		return (AdUser) manager.addUser(url, new AdUser("Ana", "Anic", "AA1", login, "0000000000000", 100466, "Testna ustanova", password));
	}

	/**
	 * Returns the CustomException message; fail throws AssertionError when nothing is thrown, so
	 * the trailing return is never reached.
	 */
	private String failure(ThrowingCall call) {
		try {
			call.run();
		} catch (CustomException ex) {
			return ex.getMessage();
		}
		fail("CustomException expected");
		return null;
	}

	/**
	 * Needed because Runnable cannot throw the checked CustomException from a lambda.
	 */
	private interface ThrowingCall {
		void run() throws CustomException;
	}

	@Test
	public void addUserReturnsStoredUser() throws Exception {
		AdUser user = add("aanic", "Tajna1");
		assertEquals("aanic", user.getLogin());
		assertEquals("Anic", user.getPrezime());
		manager.validatePassword(url, "aanic", "Tajna1");
	}

	@Test
	public void addUserWithDefaultPasswordSetsInitialPassword() throws Exception {
		AdUser user = (AdUser) ((IsvuUserManagementClient) manager).addUserWithDefaultPassword(url,
				new AdUser("Ana", "Anic", "AA1", "aanic", "0000000000000", 100466, "Testna ustanova", "Tajna1"));
		// The request carried Tajna1, but the stub replaced it with its initial password before
		// storing and returning the user.
		assertEquals(INITIAL, user.getPassword());
		manager.validatePassword(url, "aanic", INITIAL);
	}

	@Test
	public void validatePasswordAcceptsRightAndRejectsWrongWithFixedMessage() throws Exception {
		add("aanic", "Tajna1");
		manager.validatePassword(url, "aanic", "Tajna1");
		// The stub answers a wrong password with Boolean.FALSE and no message, so this text,
		// spelled with č, is expected from the client itself, unlike the service's Korisnicko
		// message in the change-password case.
		assertEquals("Korisničko ime i/ili lozinka nije ispravna.", failure(() -> manager.validatePassword(url, "aanic", "Kriva")));
	}

	@Test
	public void changePasswordReplacesPassword() throws Exception {
		add("aanic", "Tajna1");
		manager.changePassword(url, "aanic", "Tajna1", "Nova2");
		manager.validatePassword(url, "aanic", "Nova2");
	}

	@Test
	public void resetPasswordByAdmin() throws Exception {
		// The stub checks the administrator's login and password against the same user map, so an
		// admin user must be added first.
		add("admin", "Admin1");
		add("aanic", "Tajna1");
		manager.resetPassword(url, "admin", "Admin1", "aanic", "Nova2");
		manager.validatePassword(url, "aanic", "Nova2");
	}

	@Test
	public void azvoResetPasswordWithUser() throws Exception {
		add("admin", "Admin1");
		// The stub handles AzvoResetPassword like ResetPassword and ignores the attached user, so
		// only the new password is checked here.
		AdUser user = add("aanic", "Tajna1");
		((IsvuUserManagementClient) manager).azvoResetPassword(url, "admin", "Admin1", "aanic", "Nova2", user);
		manager.validatePassword(url, "aanic", "Nova2");
	}

	@Test
	public void resetPasswordToDefaultValueSetsInitialPassword() throws Exception {
		add("admin", "Admin1");
		add("aanic", "Tajna1");
		manager.resetPasswordToDefaultValue(url, "admin", "Admin1", "aanic");
		manager.validatePassword(url, "aanic", INITIAL);
	}

	@Test
	public void mainAddsSampleUser() throws Exception {
		IsvuUserManagementClient.main(new String[] { url });
		// main is expected to create the sample user pperic2 at the given URL.
		manager.validatePassword(url, "pperic2", "PASSWORD_PLACEHOLDER");
	}

	@Test
	public void refusedCallsCarryTheServiceMessage() throws Exception {
		add("admin", "Admin1");
		add("aanic", "Tajna1");
		// A duplicate add is refused outright, while the wrong-password change and both reset
		// cases come back as performed with Boolean.FALSE and a message; the client is expected to
		// turn both kinds into a CustomException with a command-specific first line.
		assertEquals("Kreiranje korisnika nije obavljeno.\nKorisnik aanic vec postoji.", failure(() -> add("aanic", "Druga3")));
		assertEquals("Izmjena lozinke nije obavljena.\nKorisnicko ime i/ili lozinka nije ispravna.",
				failure(() -> manager.changePassword(url, "aanic", "Kriva", "Nova2")));
		assertEquals("Postavljanje lozinke nije obavljena.\nAdministrator nije prijavljen ispravnom lozinkom.",
				failure(() -> manager.resetPassword(url, "admin", "Kriva", "aanic", "Nova2")));
		assertEquals("Postavljanje lozinke na inicijalnu vrijednost nije obavljena.\nKorisnik nitko ne postoji.",
				failure(() -> manager.resetPasswordToDefaultValue(url, "admin", "Admin1", "nitko")));
		// Confirms that none of the refused calls changed the stored password, including the
		// duplicate add with Druga3.
		manager.validatePassword(url, "aanic", "Tajna1");
	}

	@Test
	public void unreachableServiceNamesTheCommand() throws Exception {
		int port;
		// Binding and closing at once yields a port on which nothing is left listening, so the
		// client's connection should fail.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String message = failure(() -> manager.validatePassword("http://localhost:" + port + UserManagementServiceStub.PATH, "aanic", "Tajna1"));
		// The message is passed as the assertion text so a mismatch shows what the client actually
		// reported.
		assertTrue(message, message.startsWith("Došlo je do pogreške kod izvođenja zahtjeva: ValidatePassword\nOpis pogreške: "));
	}

	@Test
	public void replyWithDisallowedClassIsRefused() throws Exception {
		// Stands in for a misbehaving service: it drains the request and replies with a
		// well-formed ServiceResponse whose data is a BigInteger, a type the client is expected to
		// reject.
		HttpServer rogue = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		rogue.createContext(UserManagementServiceStub.PATH, exchange -> {
			exchange.getRequestBody().readAllBytes();
			ServiceResponse sRes = new ServiceResponse();
			sRes.setServicePerformed(true);
			sRes.setData(BigInteger.ONE);
			exchange.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
				out.writeObject(sRes);
			}
		});
		rogue.start();
		try {
			String message = failure(() -> manager.addUser(UserManagementServiceStub.url(rogue), new AdUser()));
			// The client is expected to name both the command and the rejected class in its
			// message.
			assertTrue(message, message.contains("AddUserInAd") && message.contains("java.math.BigInteger"));
		} finally {
			rogue.stop(0);
		}
	}
}
