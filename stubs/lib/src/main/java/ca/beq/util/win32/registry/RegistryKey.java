/*
 * Stand-in for ca.beq.util.win32.registry.RegistryKey of the Windows jRegistryKey library (not served
 * by any Maven registry; the real one wraps the Windows registry through jRegistryKey.dll). This one
 * keeps the keys' values in memory for the life of the JVM, with the members
 * tw.gov.draradex.util.Registry calls.
 */
package ca.beq.util.win32.registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistryKey {
	private static final Map<String, Map<String, RegistryValue>> KEYS = new LinkedHashMap<String, Map<String, RegistryValue>>();
	private final String path;

	/** The real library loads its native part here; the stand-in has nothing to load. */
	public static void initialize() {
	}

	public RegistryKey(RootKey root, String path) {
		this.path = root + "\\" + path;
	}

	public Iterator values() {
		synchronized (KEYS) {
			Map<String, RegistryValue> values = KEYS.get(path);
			return new ArrayList<RegistryValue>(values == null ? new ArrayList<RegistryValue>() : values.values()).iterator();
		}
	}

	public void setValue(RegistryValue value) {
		synchronized (KEYS) {
			Map<String, RegistryValue> values = KEYS.get(path);
			if (values == null) {
				values = new LinkedHashMap<String, RegistryValue>();
				KEYS.put(path, values);
			}
			values.put(value.getName(), value);
		}
	}
}
