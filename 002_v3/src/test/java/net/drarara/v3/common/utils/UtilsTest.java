/*
 * These tests run several static helpers directly, with no container: pinyin grouping, path-rule
 * matching, delimited-string parsing, a synchronized collection wrapper and preference value
 * conversion. Each test passes literal inputs and checks exact outputs, so the expected values
 * record how the helpers treat edge cases.
 */
package net.drarara.v3.common.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import net.drarara.v3.common.utils.matcher.SimpleMatcherRules;
import net.drarara.v3.commons.lang.StrUtils;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void groupsTitlesByPinyinFirstLetter() {
		Map<Character, Collection<String>> groups = PinyingHelper.groupByPinyingFontChar(
				Arrays.asList("张三", "zoe", "李四", "刘备", "123"), new PinyingHelper.DataTitle<String>() {
					public String getTitle(String data) {
						return data;
					}
				});
		// The expected key order puts '#' before the letters. "123" starts with no letter and so
		// lands under '#', while "zoe" shares 'Z' with a Chinese name. Within each group, entries
		// keep their input order.
		assertEquals(Arrays.asList('#', 'L', 'Z'), new ArrayList<Character>(groups.keySet()));
		assertEquals(Arrays.asList("张三", "zoe"), groups.get('Z'));
		assertEquals(Arrays.asList("李四", "刘备"), groups.get('L'));
	}

	@Test
	public void matchesAntAndPlainRules() {
		SimpleMatcherRules ant = SimpleMatcherRules.createAntMatcherRules();
		assertTrue(ant.matcher(Arrays.asList("/iam/**", "/security/*.action"), "/security/user_x.action"));
		// Ant rules are case sensitive until setCaseSensitive(false) is called, so the upper-case
		// path fails here and matches below. A null rule list gives false instead of throwing.
		assertFalse(ant.matcher(Arrays.asList("/security/*.action"), "/SECURITY/user_x.action"));
		assertFalse(ant.matcher(null, "/a"));
		ant.setCaseSensitive(false);
		assertTrue(ant.matcher(Arrays.asList("/security/*.action"), "/SECURITY/user_x.action"));
		SimpleMatcherRules plain = SimpleMatcherRules.createMatcherRules();
		assertTrue(plain.matcher(Arrays.asList("/a/b.action"), "/a/b.action"));
		// The plain matcher compares paths literally, so "*" is not a wildcard for it.
		assertFalse(plain.matcher(Arrays.asList("/a/*"), "/a/b.action"));
	}

	@Test
	public void convertsStringToLongArray() {
		assertEquals(0, StrUtils.stringArrayToLong(null, ',').length);
		assertEquals(0, StrUtils.stringArrayToLong("  ", ',').length);
		// Null or blank input gives an empty array. Empty fields between separators are skipped
		// and spaces are trimmed, so "1,,2, 3" becomes [1, 2, 3].
		assertArrayEquals(new Long[] { 1L, 2L, 3L }, StrUtils.stringArrayToLong("1,,2, 3", ','));
	}

	@Test
	public void removeAllDrainsAndIteratorAllowsRemove() {
		SynchronizedCollection<String> c = SynchronizedCollection.decorate(new ArrayList<String>());
		c.add("a");
		c.add("b");
		// The loop changes the collection while iterating over it. The test requires that this
		// does not throw and that each original element is replaced exactly once, which gives a1
		// and b1 rather than a11.
		for (String s : c) {
			c.remove(s);
			c.add(s + "1");
		}
		// removeAll() returns the drained contents and leaves the wrapper empty, so the second
		// call returns an empty collection.
		assertEquals(Arrays.asList("a1", "b1"), new ArrayList<String>(c.removeAll()));
		assertTrue(c.removeAll().isEmpty());
	}

	@Test
	public void convertsPreferenceValues() {
		// The type name picks the conversion, and the leading space in " 12" is accepted for
		// Integer.
		assertEquals(Integer.valueOf(12), PreferenceUtils.convertPreferenceValue("Integer", " 12"));
		assertEquals(Long.valueOf(5), PreferenceUtils.convertPreferenceValue("Long", "5"));
		assertEquals(Boolean.TRUE, PreferenceUtils.convertPreferenceValue("Boolean", "true"));
		assertEquals("x", PreferenceUtils.convertPreferenceValue("String", "x"));
	}

	/**
	 * A non-numeric value for a numeric type lets NumberFormatException escape instead of
	 * returning null.
	 */
	@Test(expected = NumberFormatException.class)
	public void badNumberThrows() {
		PreferenceUtils.convertPreferenceValue("Integer", "abc");
	}
}
