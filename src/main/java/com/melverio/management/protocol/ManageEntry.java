/*
 * Keeps one process-wide set of GroupMBean groups on the platform MBean server and can serve them
 * over RMI-based JMX. getInstance builds the singleton, which registers itself and a
 * PlatformMonitor group straight away. register then adds objects to named groups, creating and
 * registering a group MBean on first use. All register calls must come before start, since
 * register refuses changes once a connector server exists.
 */
package com.melverio.management.protocol;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class ManageEntry implements ManageEntryMBean, IManageEntry {
	public static final String JMX_SERVICE_URL = "service:jmx:rmi:///jndi/rmi://%s:%d/management";

	private static ManageEntry _instance = null;

	private HashMap<String, GroupMBean> _groups = null;
	private MBeanServer _mbeanServer = null;
	private JMXConnectorServer _jmxConnectorServer = null;

	private ManageEntry() {
		initialize();
	}

	/**
	 * Setup failures, including self-registration, are only printed, so getInstance still returns
	 * an instance that may be missing from the MBean server.
	 */
	private void initialize() {
		_groups = new HashMap<String, GroupMBean>();
		_mbeanServer = ManagementFactory.getPlatformMBeanServer();
		try {
			// register new mbean to monitor all the groups
			ObjectName objectName = new ObjectName(ManageEntry.ObjectName);
			_mbeanServer.registerMBean(this, objectName);

			// register the platform monitor to the ManageEntry
			register(new PlatformMonitor(), "", "Process Monitor");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Builds the JMX service URL for the given host and port
	 */
	public static final String getJMXUrl(String host, int port) {
		return String.format(ManageEntry.JMX_SERVICE_URL, host, port);
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized ManageEntry getInstance() {
		if (_instance == null) {
			_instance = new ManageEntry();
		}
		return _instance;
	}

	@Override
	public String[] getGroups() {
		return _groups.keySet().toArray(new String[0]);
	}

	public void register(Object object, String identifier, String groupName)
			throws InstanceAlreadyExistsException,
			MBeanRegistrationException, NotCompliantMBeanException,
			MalformedObjectNameException, NullPointerException,
			InvalidAttributeValueException, IllegalAccessException {
		// A non-null connector server means start has run.
		if(_jmxConnectorServer != null) {
			throw new RuntimeException("Don't Change Scheme After Start JMXService!");
		}
		// A null groupName throws NullPointerException here.
		if ( groupName.isEmpty()) {
			throw new RuntimeException("GroupName can't not be empty!");
		}
		if (_groups.containsKey(groupName)) {
			GroupMBean targetGroup = _groups.get(groupName);
			targetGroup.register(object, identifier);
		} else {
			GroupMBean targetGroup = new GroupMBean(groupName);
			targetGroup.register(object, identifier);
			// E.g. group "Process Monitor" becomes
			// com.melverio.management.protocol:type=GroupMBean,name=Process Monitor; the group is
			// registered only after its first object succeeds, and kept in _groups only if that
			// registration succeeds.
			String objectName = targetGroup.getClass().getPackage().getName()
					+ ":type=" + targetGroup.getClass().getSimpleName()
					+ ",name=" + groupName;
			_mbeanServer.registerMBean(targetGroup, new ObjectName(objectName));
			_groups.put(groupName, targetGroup);
		}
	}

	public void start(String hostName, int port) throws IOException {
		JMXServiceURL url = new JMXServiceURL(getJMXUrl(hostName, port));
		HashMap<String, String> env = new HashMap<String, String>();
		env.put("jmx.remote.x.password.file", "password.file");
		env.put("jmx.remote.x.access.file", "access.file");
		// The password and access file names are relative paths, resolved against the working
		// directory; java.rmi.server.hostname is set before export so the RMI stubs carry this
		// host name.
		System.setProperty("java.rmi.server.hostname", hostName);
		try {
			// If a registry cannot be created at this port, for example because one already runs
			// there, the error is only printed and startup continues.
			LocateRegistry.createRegistry(port);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		_jmxConnectorServer = JMXConnectorServerFactory
				.newJMXConnectorServer(url, env, _mbeanServer);
		_jmxConnectorServer.start();
	}

	public void stop() throws IOException {
		// Calling stop before start throws NullPointerException.
		_jmxConnectorServer.stop();
	}
}
