/*
 * Adds logging and address tracking on top of Spring's concurrent-session limit. After the
 * inherited limit check passes, each login is logged with a hashed session id and the client
 * addresses, then registered in the shared SessionRegistry under its principal. The session is
 * then stamped with the client's remote address. onAuthentication drives this flow and hands the
 * id to updateSessionInformationRemoteAddress, which can only stamp entries that are
 * V3SessionInformation. afterLoaderV3Context replaces the maximum session count with the value
 * from system preferences.
 */
package net.drarara.v3.springsecurity.web.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.drarara.v3.common.utils.RemoteIPHelper;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.extend.security.V3SessionInformation;
import net.drarara.v3.security.SecurityCorePreferenceUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.authentication.session.ConcurrentSessionControlAuthenticationStrategy;

/**
 * 
 * 这个类用于控制用户并发session的处理策略<br>
 * 
 */
public class CustomerConcurrentSessionControlAuthenticationStrategy
		extends
		ConcurrentSessionControlAuthenticationStrategy
		implements V3InitializingBean  {
	protected final transient Logger logger = LoggerFactory
			.getLogger(getClass());

	/**
	 * Same registry instance given to the superclass, kept here so the overrides can register
	 * sessions and look them up.
	 */
	private SessionRegistry sessionRegistry = null;

	public CustomerConcurrentSessionControlAuthenticationStrategy(
			SessionRegistry sessionRegistry) {
		super(sessionRegistry);
		this.sessionRegistry = sessionRegistry;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.security.web.authentication.session.ConcurrentSessionControlAuthenticationStrategy
	 * #onAuthentication
	 * (org.springframework.security.core.Authentication,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void onAuthentication(Authentication authentication,
			HttpServletRequest request, HttpServletResponse response) {
		// The inherited limit check runs first, so if it rejects the login by throwing, nothing
		// below is logged or registered.
		super.onAuthentication(authentication, request, response);

		String sessionId = request.getSession().getId();
		String remoteAddress = request.getRemoteAddr();
		// Address resolved by RemoteIPHelper is only logged; the registry entry receives the raw
		// getRemoteAddr value instead.
		String router = RemoteIPHelper.getIpAddr(request);
		// 日志中只记录sessionId的散列值，避免泄露会话凭证
		logger.info("sessionId:[" + Integer.toHexString(sessionId.hashCode()) + "],来源IP:[" + remoteAddress
				+ "],路由:[" + router + "]");
		sessionRegistry.registerNewSession(request.getSession().getId(),
				authentication.getPrincipal());

		// Must follow the registration above, otherwise getSessionInformation finds no entry for
		// this id and only a warning is logged.
		updateSessionInformationRemoteAddress(sessionId, remoteAddress);
	}

	/**
	 * 更新当前session的Remote IP 和 Host
	 * 
	 * @param sessionId
	 * @param remoteAddress
	 */
	protected void updateSessionInformationRemoteAddress(
			String sessionId, String remoteAddress) {

		SessionInformation sessionInformation = this.sessionRegistry
				.getSessionInformation(sessionId);
		if (sessionInformation != null
				&& sessionInformation instanceof V3SessionInformation) {
			V3SessionInformation msi = (V3SessionInformation) sessionInformation;
			msi.setRemovteHost(remoteAddress);
		} else {
			logger.warn("SessionInformation 为空，或者不是 V3SessionInformation实例，无法跟新IP信息："
					+ sessionInformation);
		}
	}

	/**
	 * Overwrites whatever maximum was configured on the bean with the value from
	 * SecurityCorePreferenceUtils.
	 */
	@Override
	public void afterLoaderV3Context() throws Exception {
		// update max sessions to system paramertes
		this.setMaximumSessions(SecurityCorePreferenceUtils.getMaxSessions());

	}

}
