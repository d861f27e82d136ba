package net.drarara.v3.iam;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public enum IfaceType {

	WEBSERVICE, JDBC, WEBPOST, SOCKET,
	MQ, MEMORY;
	
	/**
	 * Display names of the interface types offered for selection, in display order.
	 */
	public static final Map<String, String> IFACE_TYPE_MAP ;
	
	static{
		// LinkedHashMap keeps insertion order, so WEBPOST is listed first. SOCKET and MQ are not
		// offered for selection.
		Map<String, String> types = new LinkedHashMap<String, String>() ;
		types.put(WEBPOST.name(), "Web接口") ;
		types.put(WEBSERVICE.name(), "WebService") ;
		types.put(JDBC.name(), "JDBC数据库连接") ;
		types.put(MEMORY.name(), "JavaBean调用") ;
		IFACE_TYPE_MAP = Collections.unmodifiableMap(types) ;
	}
}
