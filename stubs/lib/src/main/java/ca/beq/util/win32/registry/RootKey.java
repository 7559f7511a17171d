/*
 * Stand-in for ca.beq.util.win32.registry.RootKey of the Windows jRegistryKey library (not served by
 * any Maven registry). Only the root key tw.gov.draradex.util.Registry uses.
 */
package ca.beq.util.win32.registry;

public enum RootKey {
	HKEY_CURRENT_USER
}
