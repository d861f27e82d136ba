package net.drarara.v3.springsecurity.details;

import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * V3拓展的用户服务接口。<br>
 * 
 */
public interface V3UserDetailsService extends UserDetailsService {

	/**
	 * 证书登录时使用，依据证书获得用户。
	 * 
	 * @param credentials
	 * @return
	 * @throws BadCredentialsException
	 * @throws DataAccessException
	 */
	public UserDetails loadUserByCredentials(String credentials) throws BadCredentialsException, DataAccessException;

	/**
	 * 授信ID登录时使用，依据授信ID获得用户。
	 * 
	 * @param authenId
	 * @return
	 * @throws BadCredentialsException
	 * @throws DataAccessException
	 */
	public UserDetails loadUserByCreditId(String authenId) throws BadCredentialsException, DataAccessException;
}
