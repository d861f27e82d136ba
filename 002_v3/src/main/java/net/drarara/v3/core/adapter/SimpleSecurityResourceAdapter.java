/*
 * Holds a module's lists of protected and public resource patterns, set as bean properties. Both
 * lists are matched by a fixed Ant-style matcher that is case-sensitive.
 */
package net.drarara.v3.core.adapter;

import java.util.Collection;
import java.util.Collections;

import net.drarara.v3.common.utils.matcher.MatcherRules;
import net.drarara.v3.common.utils.matcher.SimpleMatcherRules;

/**
 * 模块的安全资源定义，在模块的Spring配置中声明；资源按Ant规则匹配。
 */
public class SimpleSecurityResourceAdapter implements SecurityResourceAdapter {

	/**
	 * Defaults to an immutable empty list, so a property that is never set yields no patterns
	 * rather than null.
	 */
	private Collection<String> protectedResource = Collections.emptyList();

	private Collection<String> publicResource = Collections.emptyList();

	/**
	 * Created once for each adapter and never replaced, since there is no setter for it.
	 */
	private final MatcherRules matcherRules = SimpleMatcherRules.createAntMatcherRules();

	public Collection<String> getProtectedResource() {
		return protectedResource;
	}

	public void setProtectedResource(Collection<String> protectedResource) {
		this.protectedResource = protectedResource;
	}

	public Collection<String> getPublicResource() {
		return publicResource;
	}

	public void setPublicResource(Collection<String> publicResource) {
		this.publicResource = publicResource;
	}

	public MatcherRules getMatcherRules() {
		return matcherRules;
	}
}
