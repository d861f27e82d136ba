/*
 * Minimal contract for anything that has a serializable id and a title.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;

/**
 * 带有标识和标题的对象
 */
public interface TitleObject {

	Serializable getId();

	String getTitle();
}
