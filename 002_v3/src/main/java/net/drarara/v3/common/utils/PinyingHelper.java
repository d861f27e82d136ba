/*
 * Groups items under the upper-case initial of their title. For a Chinese first character the
 * initial is taken from its pinyin, using pinyin4j. The groups come back in a TreeMap, so they are
 * ordered by character, and '#' collects titles whose initial is not a letter.
 */
package net.drarara.v3.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音工具：按标题的拼音首字母分组。
 */
public final class PinyingHelper {

	private PinyingHelper() {
	}

	/** 取数据的标题 */
	public interface DataTitle<T> {
		String getTitle(T data);
	}

	/**
	 * 按照标题拼音首字母（大写）分组，按字母排序；非字母开头的归入'#'。
	 */
	public static <T> Map<Character, Collection<T>> groupByPinyingFontChar(Collection<T> items, DataTitle<T> title) {
		// TreeMap orders keys by char value, so '#' (35) comes before 'A' (65).
		Map<Character, Collection<T>> result = new TreeMap<Character, Collection<T>>();
		if (items == null) {
			return result;
		}
		for (T item : items) {
			// Items keep their input order inside each group, and duplicate items are kept.
			Character c = Character.valueOf(firstChar(title.getTitle(item)));
			Collection<T> group = result.get(c);
			if (group == null) {
				group = new ArrayList<T>();
				result.put(c, group);
			}
			group.add(item);
		}
		return result;
	}

	/** 标题的拼音首字母（大写），无法确定时返回'#' */
	public static char firstChar(String title) {
		// Leading blanks are ignored, so " b" gives 'B'.
		if (title == null || title.trim().length() == 0) {
			return '#';
		}
		char c = title.trim().charAt(0);
		// In the ASCII range only letters count: "apple" gives 'A', while "3D" goes to '#'.
		if (c < 128) {
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		// A character with several readings uses the first reading returned; a null result means
		// the character has no pinyin.
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
			return Character.toUpperCase(pinyins[0].charAt(0));
		}
		return '#';
	}
}
