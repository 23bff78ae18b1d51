/*
 * Holds the JMX object name under which ManageEntry registers itself.
 */
package com.melverio.management.protocol;

public interface IManageEntry {
	final String ObjectName = "com.melverio.management:type=ManageEntry";
}
