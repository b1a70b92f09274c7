/*
 * Replacement for the maker's tool library (com.brivavex.tools), which cannot be had: a small
 * working stand-in written from its callers in this project.
 */
package com.brivavex.tools.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded map that drops the least recently used entry once it is full. Safe for the managers'
 * threads.
 */
public class LruMapCache {

	private static final int MAX_ENTRIES = 10000;

	private final Map<Object, Object> map = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	public synchronized void put(Object key, Object value) {
		map.put(key, value);
	}

	public synchronized Object get(Object key) {
		return map.get(key);
	}

	public synchronized Object remove(Object key) {
		return map.remove(key);
	}
}
