/*
 * Stand-in: the outside library's checked exception, which no registry serves. Only what
 * IsvuUserManagementClient and its callers use: built from a message, read with getMessage().
 */
package hr.fer.zpm.common;

public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String message) {
		super(message);
	}
}
