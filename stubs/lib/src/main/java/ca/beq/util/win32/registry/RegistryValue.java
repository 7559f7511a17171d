/*
 * Stand-in for ca.beq.util.win32.registry.RegistryValue of the Windows jRegistryKey library (not
 * served by any Maven registry): a named value, with the members tw.gov.draradex.util.Registry calls.
 */
package ca.beq.util.win32.registry;

public class RegistryValue {
	private String name;
	private Object data;

	public RegistryValue() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getStringValue() {
		return data == null ? null : data.toString();
	}
}
