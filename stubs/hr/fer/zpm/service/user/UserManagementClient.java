/*
 * Stand-in: the outside library's abstract user-management client, which no registry serves.
 * Only the five methods that IsvuUserManagementClient overrides, with the same signatures.
 */
package hr.fer.zpm.service.user;

import hr.fer.zpm.common.CustomException;

public abstract class UserManagementClient {

	public abstract Object addUser(String serviceURL, Object userInfo) throws CustomException;

	public abstract void changePassword(String serviceURL, String username, String oldPassword, String newPassword) throws CustomException;

	public abstract void validatePassword(String serviceURL, String username, String password) throws CustomException;

	public abstract void resetPassword(String serviceURL, String adminLogin, String adminPassword, String userLogin, String userNewPassword) throws CustomException;

	public abstract void resetPasswordToDefaultValue(String serviceURL, String adminLogin, String adminPassword, String userLogin) throws CustomException;
}
