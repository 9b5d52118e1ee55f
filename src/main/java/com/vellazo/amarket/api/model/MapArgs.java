/*
 * Wraps a string-keyed map as protostuff field 1; the constructor starts it as an empty HashMap.
 */
package com.vellazo.amarket.api.model;

import com.dyuproject.protostuff.Tag;

import java.util.HashMap;
import java.util.Map;

public class MapArgs {
	public MapArgs() {
		_innerMap = new HashMap<String, Object>();
	}
	
	@Tag(1) Map<String,Object> _innerMap;
	
	public Map<String,Object> getMap(){
		return _innerMap;
	}
}
