/*
 * Logs a user in and stores or reads a remembered user with its auto-login flag.
 */
package exp.droid.pmo.service;

import exp.droid.pmo.dto.UserDto;

public interface LoginService {

	public void doLogin(UserDto user);

	public void setRememberMe(Boolean isAutoLogin);

	public UserDto getRememberedUser();

	public Boolean isRemembered();
}
