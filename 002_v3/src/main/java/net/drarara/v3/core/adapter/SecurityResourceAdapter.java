/*
 * Contract through which a module exposes its protected and public resource patterns together with
 * the rules that match them.
 */
package net.drarara.v3.core.adapter;

import java.util.Collection;

import net.drarara.v3.common.utils.matcher.MatcherRules;

/**
 * 模块的安全资源定义：需认证的保护资源与无需认证的公共资源。
 */
public interface SecurityResourceAdapter {

	Collection<String> getProtectedResource();

	Collection<String> getPublicResource();

	MatcherRules getMatcherRules();
}
