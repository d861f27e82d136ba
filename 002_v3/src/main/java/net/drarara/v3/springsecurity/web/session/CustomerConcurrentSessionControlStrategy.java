/*
 * Deprecated session-control strategy that, besides the inherited concurrency limit, records each
 * session's client address in V3SessionInformation held by the SessionRegistry. onAuthentication
 * runs the inherited logic and then stamps the current session with the request's remote address.
 * When the inherited handling swaps session ids, onSessionChange moves the registry entry from the
 * old id to the new one and carries the address over. Both paths write the address through
 * updateSessionInformationRemoteAddress, and afterLoaderV3Context loads the session limit from
 * system preferences.
 */
package net.drarara.v3.springsecurity.web.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.drarara.v3.common.utils.RemoteIPHelper;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.extend.security.V3SessionInformation;
import net.drarara.v3.security.SecurityCorePreferenceUtils;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.session.ConcurrentSessionControlStrategy;
import org.springframework.util.StringUtils;

/**
 * V3用来控制Session并发登陆的类。
 * 
 * 已废弃，改成使用
 * {@link CustomerConcurrentSessionControlAuthenticationStrategy}
 * 
 */
@Deprecated
public class CustomerConcurrentSessionControlStrategy extends
		ConcurrentSessionControlStrategy  implements V3InitializingBean{

	/**
	 * Same instance passed to super, kept for the lookups, removals and registrations done in the
	 * overrides.
	 */
	private SessionRegistry sessionRegistry = null;

	public CustomerConcurrentSessionControlStrategy(
			SessionRegistry sessionRegistry) {
		super(sessionRegistry);
		this.sessionRegistry = sessionRegistry;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.security.web.authentication.session.ConcurrentSessionControlStrategy#onAuthentication(org.springframework.security.core.Authentication, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void onAuthentication(Authentication authentication,
			HttpServletRequest request, HttpServletResponse response) {

		super.onAuthentication(authentication, request, response);

		String sessionId = request.getSession().getId();
		String remoteAddress = request.getRemoteAddr();
		
		String router = RemoteIPHelper.getIpAddr(request);

		// Only stamps the entry if the registry already holds V3SessionInformation for this id;
		// otherwise a warning is logged and the login still proceeds.
		updateSessionInformationRemoteAddress(sessionId, remoteAddress);

		// 日志中只记录sessionId的散列值，避免泄露会话凭证
		logger.info("sessionId:[" + Integer.toHexString(sessionId.hashCode()) + "],来源IP:[" + remoteAddress
				+ "],路由:[" + router + "]");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.security.web.authentication.session.ConcurrentSessionControlStrategy#onSessionChange(java.lang.String, javax.servlet.http.HttpSession, org.springframework.security.core.Authentication)
	 */
	@Override
	protected void onSessionChange(String originalSessionId, HttpSession newSession,
      Authentication auth) {

    String		sessionId	= newSession.getId();
    Object      details = auth.getDetails();
    String		remoteAddress = null;
    if (details instanceof WebAuthenticationDetails) {
      WebAuthenticationDetails authDetails = (WebAuthenticationDetails)details;
      remoteAddress	= authDetails.getRemoteAddress();
    } else {
      logger.info("Session切换时，认证Details不是WebAuthenticationDetails，无法获取远端的Ip地址，将使用原始IP地址替换。");
      // Fallback reads the host recorded on the old session's entry, which has to happen before
      // that entry is removed below.
      SessionInformation oldSessionInformation = this.sessionRegistry
            .getSessionInformation(originalSessionId);
      if (null != oldSessionInformation && (oldSessionInformation instanceof V3SessionInformation)) {
        remoteAddress = ((V3SessionInformation) oldSessionInformation).getRemovteHost();
      } else {
        logger.debug("Session切换时，原始SessionInformation已经不存在或者不是V3SessionInformation实例，无法获取ip地址："+oldSessionInformation);
      }
    }
    
    // Old id is dropped and the principal re-registered under the new id, so the entry follows the
    // new session instead of staying under the old one.
    this.sessionRegistry.removeSessionInformation(originalSessionId);
    this.sessionRegistry.registerNewSession(sessionId, auth.getPrincipal());
    // If neither source gave a non-blank address, for instance non-web details and no old entry,
    // the new entry is left without a host and only a warning is logged.
    if (StringUtils.hasText(remoteAddress)) {
      updateSessionInformationRemoteAddress(sessionId, remoteAddress);
    } else {
      logger.warn("Session切换时，无法获取远端的Ip地址。");
    }
  }
	/**
	 * 跟新当前session的Remote IP 和 Host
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

	@Override
	public void afterLoaderV3Context() throws Exception {
		// update max sessions to system paramertes
		this.setMaximumSessions(SecurityCorePreferenceUtils.getMaxSessions());
		
	}

}
