/*
 * Starts a robot in its own JVM, with a temporary working directory holding copies of four files
 * from the project directory plus a written server.config, then steers it over JMX. Class setup
 * waits up to 30 seconds for the monitor port to accept the admin login, and every test shares
 * that one connection and process. The methods run in name order because the last one ends the
 * process. The state change and config reload in the third test also remain in place for the tests
 * after it.
 */
package com.melverio.management.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melverio.game.word.main.RobotThread;
import com.melverio.game.word.stub.GameServerStub;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A robot runs in a child process, as a user starts it, and a JMX client steers it with the account
 * from password.file.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManagementTest {

	/**
	 * Both ObjectNames share the GroupMBean domain and type and differ only by the group name.
	 */
	private static final ObjectName MONITOR = name("Process Monitor");
	private static final ObjectName SERVER_CONFIG = name("ServerConfig");
	private static final String[] NO_SIGNATURE = new String[0];

	private static GameServerStub server;
	private static Path dir;
	private static int monitorPort;
	private static Process robot;
	private static MBeanServerConnection connection;

	private static ObjectName name(String group) {
		try {
			return new ObjectName("com.melverio.management.protocol:type=GroupMBean,name=" + group);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rewrites server.config in the robot's working directory. The host and port lines point at
	 * the stub game server and the chosen monitor port, and extra adds more lines after them.
	 */
	private static void writeConfig(String extra) throws IOException {
		String config = "SERVER_HOST=127.0.0.1\nSERVER_PORT=" + server.getPort()
				+ "\nMONITOR_HOST=127.0.0.1\nMONITOR_PORT=" + monitorPort + "\n" + extra;
		Files.write(dir.resolve("server.config"), config.getBytes(StandardCharsets.UTF_8));
	}

	private static JMXConnector connect(String user, String password) throws IOException {
		// getJMXUrl builds the service URL from the monitor host and port, and the credentials go
		// into the JMX environment as a user and password pair.
		JMXServiceURL url = new JMXServiceURL(ManageEntry.getJMXUrl("127.0.0.1", monitorPort));
		return JMXConnectorFactory.connect(url,
				Collections.singletonMap(JMXConnector.CREDENTIALS, new String[] { user, password }));
	}

	@BeforeClass
	public static void startRobot() throws Exception {
		server = new GameServerStub(0, 3);
		// Opening and closing a socket on port 0 yields a free port number for the monitor.
		try (ServerSocket free = new ServerSocket(0)) {
			monitorPort = free.getLocalPort();
		}
		dir = Files.createTempDirectory("robot");
		// The files are copied from the project's working directory, so setup fails if any of them
		// is missing.
		for (String file : new String[] { "log4j.properties", "login.data", "password.file", "access.file" }) {
			Files.copy(Paths.get(file), dir.resolve(file));
		}
		writeConfig("");
		// A command without a chore only waits, so the robot keeps running.
		robot = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), RobotThread.class.getName(), "--time", "120", "idle")
				.directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("robot.log").toFile()).start();
		// The JMX connector becomes reachable only some time after the JVM starts, so the
		// connection is retried every 200 ms. The last IOException is thrown once 30 seconds have
		// passed.
		long deadline = System.currentTimeMillis() + 30000;
		while (connection == null) {
			try {
				connection = connect("admin", "admin").getMBeanServerConnection();
			} catch (IOException notYet) {
				if (System.currentTimeMillis() > deadline) {
					throw notYet;
				}
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopRobot() throws Exception {
		// destroyForcibly ends the process even if the stopServer test did not.
		robot.destroyForcibly();
		server.close();
	}

	@Test
	public void clientWithoutTheAccountIsRefused() throws Exception {
		try {
			// A wrong password makes the JMX connector refuse the connection with
			// SecurityException.
			connect("admin", "wrong");
			fail("connected with a wrong password");
		} catch (SecurityException expected) {
		}
	}

	@Test
	public void monitorGroupServesTheProcessFigures() throws Exception {
		for (String attribute : new String[] { "heapMemoryUsed", "nonHeapMemoryUsed", "threadCount" }) {
			// Heap, non-heap and thread count must all be positive, while the CPU percent may be 0
			// on an idle process.
			assertTrue(attribute, ((Number) connection.getAttribute(MONITOR, attribute)).longValue() > 0);
		}
		assertTrue(((Double) connection.getAttribute(MONITOR, "processCPUPercent")) >= 0);
		for (String operation : new String[] { "getHeapMemoryCommitted", "getNonHeapMemoryCommitted",
				"getDaemonThreadCount", "getPeakThreadCount", "getTotalStartedThreadCount",
				"getAvailableProcessors" }) {
			assertTrue(operation, ((Number) connection.invoke(MONITOR, operation, null, NO_SIGNATURE)).longValue() > 0);
		}
		// Only the type is checked, since the load average can be negative on a platform that does
		// not provide one.
		assertTrue(connection.invoke(MONITOR, "getSystemLoadAverage", null, NO_SIGNATURE) instanceof Double);
	}

	/**
	 * The signature follows the argument: an Integer is sent as int, and anything else as
	 * java.lang.String.
	 */
	private Object serverConfig(String operation, Object argument) throws Exception {
		return connection.invoke(SERVER_CONFIG, operation, new Object[] { argument },
				new String[] { argument instanceof Integer ? "int" : "java.lang.String" });
	}

	@Test
	public void serverConfigStateAndReload() throws Exception {
		assertEquals("RUNNING", connection.invoke(SERVER_CONFIG, "getServerState", null, NO_SIGNATURE));
		// State 1 is accepted and then read back as MAINTAINANCE; 7 is rejected with false and
		// leaves that state unchanged.
		assertEquals(true, serverConfig("setServerState", 1));
		assertEquals(false, serverConfig("setServerState", 7));
		assertEquals("MAINTAINANCE", connection.invoke(SERVER_CONFIG, "getServerState", null, NO_SIGNATURE));

		writeConfig("THREAD_COUNT_CORE=7\n");
		// An empty name reloads the server.config just rewritten. getCurrentConfig returns HTML
		// rows, so the new THREAD_COUNT_CORE shows up as threadCountCore 7.
		assertEquals(true, serverConfig("reloadConfig", ""));
		String reloaded = (String) connection.invoke(SERVER_CONFIG, "getCurrentConfig", null, NO_SIGNATURE);
		assertTrue(reloaded, reloaded.contains("<tr><th>threadCountCore</th><th>7</th></tr>"));

		// A missing file returns false and keeps the config loaded before it, checked by comparing
		// the same HTML.
		assertEquals(false, serverConfig("reloadConfig", "missing.config"));
		assertEquals(reloaded, connection.invoke(SERVER_CONFIG, "getCurrentConfig", null, NO_SIGNATURE));
	}

	@Test
	public void stopServerEndsTheProcessOnlyOnOneTwoThree() throws Exception {
		String[] signature = { "int", "int", "int" };
		// With the arguments in the wrong order, the process must still be alive one second later.
		connection.invoke(SERVER_CONFIG, "stopServer", new Object[] { 3, 2, 1 }, signature);
		assertFalse(robot.waitFor(1, TimeUnit.SECONDS));
		// The right order can end the JVM before the JMX reply arrives, so an IOException here is
		// expected.
		try {
			connection.invoke(SERVER_CONFIG, "stopServer", new Object[] { 1, 2, 3 }, signature);
		} catch (IOException endedWhileAnswering) {
		}
		assertTrue(robot.waitFor(10, TimeUnit.SECONDS));
		// The process must exit with status 0.
		assertEquals(0, robot.exitValue());
	}
}
