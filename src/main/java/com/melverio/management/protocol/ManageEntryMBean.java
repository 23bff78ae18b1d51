/*
 * Standard MBean interface exposing the group names as read-only attribute Groups.
 */
package com.melverio.management.protocol;

public interface ManageEntryMBean {
	public String[] getGroups();
}
