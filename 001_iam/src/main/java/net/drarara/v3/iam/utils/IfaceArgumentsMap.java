/*
 * A LinkedHashMap subtype that marks a map as interface input arguments and keeps their insertion
 * order.
 */
package net.drarara.v3.iam.utils;

import java.util.LinkedHashMap;

/**
 * 
 * 接口入口参数Map
 * 
 * <p>保持入口参数顺序</p>
 * <p>为了更方便识别，增加此Map</p>
 * 
 *
 */
public class IfaceArgumentsMap<K,V> extends LinkedHashMap<K,V> {

	private static final long serialVersionUID = -8803455668368211915L;
	
}
