/*
 * Keeps two maps in step: session id to V3SessionInformation, and principal to that principal's
 * set of session ids. Registration and removal are synchronized and update both maps, while
 * readers use the concurrent maps without locking. A Spring SessionDestroyedEvent removes the
 * destroyed session's entries from both.
 */
package net.drarara.v3.springsecurity.web.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

import net.drarara.v3.extend.security.V3SessionInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.security.core.session.SessionDestroyedEvent;
import org.springframework.security.core.session.SessionInformation;

/**
 * 会话注册表：登录会话以{@link V3SessionInformation}保存；HttpSession销毁时移除。
 *
 */
public class V3SessionRegistryImpl implements V3SessionRegistry, ApplicationListener<SessionDestroyedEvent> {
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/** 登录主体 → 会话ID */
	private final ConcurrentMap<Object, Set<String>> principals = new ConcurrentHashMap<Object, Set<String>>();
	/** 会话ID → 会话信息 */
	private final ConcurrentMap<String, V3SessionInformation> sessionIds = new ConcurrentHashMap<String, V3SessionInformation>();

	public List<Object> getAllPrincipals() {
		// A snapshot copy. It holds only principals that still have at least one session, because
		// removal drops a principal whose set becomes empty.
		return new ArrayList<Object>(principals.keySet());
	}

	public List<SessionInformation> getAllSessions(Object principal, boolean includeExpiredSessions) {
		final Set<String> sessionsUsedByPrincipal = principals.get(principal);
		if (sessionsUsedByPrincipal == null) {
			return new ArrayList<SessionInformation>();
		}
		List<SessionInformation> list = new ArrayList<SessionInformation>(sessionsUsedByPrincipal.size());
		// An id can sit in the principal's set without an info entry while a registration or
		// removal is in progress, since registration writes sessionIds first and removal clears it
		// first. Such ids are skipped.
		for (String sessionId : sessionsUsedByPrincipal) {
			SessionInformation sessionInformation = getSessionInformation(sessionId);
			if (sessionInformation == null) {
				continue;
			}
			if (includeExpiredSessions || !sessionInformation.isExpired()) {
				list.add(sessionInformation);
			}
		}
		return list;
	}

	public Collection<V3SessionInformation> getAllSessionInformation() {
		// A copy, so callers can iterate while sessions come and go.
		return new ArrayList<V3SessionInformation>(sessionIds.values());
	}

	public Collection<V3SessionInformation> getActiveSessionInformation() {
		List<V3SessionInformation> list = new ArrayList<V3SessionInformation>();
		for (V3SessionInformation info : sessionIds.values()) {
			if (!info.isExpired()) {
				list.add(info);
			}
		}
		return list;
	}

	public SessionInformation getSessionInformation(String sessionId) {
		return sessionIds.get(sessionId);
	}

	public void refreshLastRequest(String sessionId) {
		SessionInformation info = getSessionInformation(sessionId);
		// An unknown session id is ignored.
		if (info != null) {
			info.refreshLastRequest();
		}
	}

	public synchronized void registerNewSession(String sessionId, Object principal) {
		// Re-registering an id clears it first, so it is not left in an earlier principal's set.
		// Example: if S was registered for alice and is now registered for bob, S is removed from
		// alice's set (alice is dropped if her set becomes empty) and then added under bob.
		if (getSessionInformation(sessionId) != null) {
			removeSessionInformation(sessionId);
		}
		logger.debug("注册登录会话：{}", principal);
		sessionIds.put(sessionId, new V3SessionInformation(principal, sessionId, new Date()));

		Set<String> sessionsUsedByPrincipal = principals.get(principal);
		if (sessionsUsedByPrincipal == null) {
			sessionsUsedByPrincipal = new CopyOnWriteArraySet<String>();
			// If a set is already stored, putIfAbsent keeps that stored set and it is used instead
			// of the new one.
			Set<String> prevSessionsUsedByPrincipal = principals.putIfAbsent(principal, sessionsUsedByPrincipal);
			if (prevSessionsUsedByPrincipal != null) {
				sessionsUsedByPrincipal = prevSessionsUsedByPrincipal;
			}
		}
		sessionsUsedByPrincipal.add(sessionId);
	}

	public synchronized void removeSessionInformation(String sessionId) {
		SessionInformation info = getSessionInformation(sessionId);
		if (info == null) {
			return;
		}
		sessionIds.remove(sessionId);
		Set<String> sessionsUsedByPrincipal = principals.get(info.getPrincipal());
		if (sessionsUsedByPrincipal == null) {
			return;
		}
		logger.debug("移除登录会话：{}", info.getPrincipal());
		sessionsUsedByPrincipal.remove(sessionId);
		// Removing the empty set keeps getAllPrincipals limited to principals that have live
		// entries.
		if (sessionsUsedByPrincipal.isEmpty()) {
			principals.remove(info.getPrincipal());
		}
	}

	public void onApplicationEvent(SessionDestroyedEvent event) {
		// The event id is the destroyed HttpSession's id, which is the key registerNewSession
		// stored.
		removeSessionInformation(event.getId());
	}
}
