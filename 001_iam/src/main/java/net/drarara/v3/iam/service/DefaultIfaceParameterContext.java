/*
 * Mutable parameter context backed by a HashMap. getParameterValue returns the live map, so
 * parameters added later show through it, and a duplicate key overwrites the earlier value.
 */
package net.drarara.v3.iam.service;

import java.util.HashMap;
import java.util.Map;

public class DefaultIfaceParameterContext implements IfaceParameterContext {
	
	private Map<String, Object> parameterValues = new HashMap<String, Object> () ;
	@Override
	public Map<String, Object> getParameterValue() {
		return parameterValues;
	}

	public void addParameter(String key, Object value) {
		parameterValues.put(key, value);
	}
	
	public void addParameters(Map<String, Object> paras) {
		parameterValues.putAll(paras);
	}

}
