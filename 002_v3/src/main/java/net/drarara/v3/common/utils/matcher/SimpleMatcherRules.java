/*
 * Tests a URL against a list of patterns. It uses either Spring's AntPathMatcher or plain string
 * equality, and case can be ignored in either mode.
 */
package net.drarara.v3.common.utils.matcher;

import java.util.Collection;

import org.springframework.util.AntPathMatcher;

/**
 * 简单匹配规则：Ant风格（AntPathMatcher）或完全相等。
 */
public class SimpleMatcherRules implements MatcherRules {

	/**
	 * Fixed at construction by the two factory methods.
	 */
	private final boolean useAntPath;
	private boolean caseSensitive = true;
	private AntPathMatcher antPathMatcher = new AntPathMatcher();

	protected SimpleMatcherRules(boolean useAntPath) {
		this.useAntPath = useAntPath;
	}

	public static SimpleMatcherRules createAntMatcherRules() {
		return new SimpleMatcherRules(true);
	}

	public static SimpleMatcherRules createMatcherRules() {
		return new SimpleMatcherRules(false);
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		// AntPathMatcher按规则缓存匹配器，更改大小写敏感时需新建
		AntPathMatcher matcher = new AntPathMatcher();
		matcher.setCaseSensitive(caseSensitive);
		this.antPathMatcher = matcher;
	}

	public boolean matcher(Collection<String> patterns, String url) {
		// A null pattern list or a null url never matches; null entries inside the list are
		// skipped.
		if (patterns == null || url == null) {
			return false;
		}
		for (String pattern : patterns) {
			if (pattern == null) {
				continue;
			}
			// Returns on the first match, so the order of patterns affects only speed, never the
			// result.
			if (useAntPath) {
				// Case handling here comes from the matcher built in setCaseSensitive, not from
				// the caseSensitive field.
				if (antPathMatcher.match(pattern, url)) {
					return true;
				}
			} else if (caseSensitive ? pattern.equals(url) : pattern.equalsIgnoreCase(url)) {
				return true;
			}
		}
		return false;
	}
}
