package net.drarara.v3.common.utils.matcher;

import java.util.Collection;

/**
 * URL匹配规则。
 */
public interface MatcherRules {

	/** url与patterns中任一规则匹配时返回true；patterns为空返回false。 */
	boolean matcher(Collection<String> patterns, String url);
}
