/*
 * Registers annotated sample objects in a GroupMBean and checks which registrations, reads, writes
 * and invocations it refuses, and with which JMX exception. Sample has one attribute that is only
 * writable, one that is only readable, and two add operations sharing a name. Reserved and
 * FakeWithParameter each hold one member that the group must reject.
 */
package com.melverio.management.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melverio.management.protocol.annotation.ManageAttr;
import com.melverio.management.protocol.annotation.ManageOp;

import java.lang.annotation.AnnotationFormatError;
import java.net.ServerSocket;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

import org.junit.Test;

public class GroupMBeanTest {

	public static class Sample {
		/**
		 * Because it is not readable, getAttribute on it must throw MBeanException.
		 */
		@ManageAttr(name = "hidden", readable = false, writable = true)
		public int hidden = 1;

		/**
		 * With the annotation's defaults this attribute can be read but not written, so
		 * setAttribute reports it as not found.
		 */
		@ManageAttr(name = "fixed")
		public int fixed = 2;

		@ManageOp(name = "add")
		public int add(int a, int b) {
			return a + b;
		}

		/**
		 * It has the same operation name as the int version, so invoke can tell the two apart only
		 * by the signature strings passed.
		 */
		@ManageOp(name = "add")
		public String add(String a, String b) {
			return a + b;
		}
	}

	public static class Reserved {
		/**
		 * __PID is refused as an attribute name with InvalidAttributeValueException.
		 */
		@ManageAttr(name = "__PID")
		public int pid;
	}

	public static class FakeWithParameter {
		/**
		 * attribute = true presents the method as an attribute, so a parameter makes registration
		 * throw AnnotationFormatError.
		 */
		@ManageOp(name = "size", attribute = true)
		public int size(int limit) {
			return limit;
		}
	}

	private final GroupMBean group = new GroupMBean("test");

	@Test
	public void reservedWordsAndNamesRegisteredTwiceAreRefused() throws Exception {
		try {
			group.register(new Reserved(), "");
			fail("__PID is reserved");
		} catch (InvalidAttributeValueException expected) {
		}
		Sample sample = new Sample();
		// The second argument prefixes the names, so fixed becomes a.fixed, and a new Sample under
		// a. then clashes on that name.
		group.register(sample, "a.");
		try {
			// Registering the same object again is refused even under a different prefix.
			group.register(sample, "b.");
			fail("the same object twice");
		} catch (RuntimeOperationsException expected) {
		}
		try {
			group.register(new Sample(), "a.");
			fail("a.fixed twice");
		} catch (InvalidAttributeValueException expected) {
		}
	}

	@Test
	public void unreadableAndUnwritableFieldsAreRefused() throws Exception {
		group.register(new Sample(), "");
		assertEquals(2, group.getAttribute("fixed"));
		try {
			group.getAttribute("hidden");
			fail("hidden is not readable");
		} catch (MBeanException expected) {
		}
		try {
			group.setAttribute(new Attribute("fixed", 3));
			fail("fixed is not writable");
		} catch (AttributeNotFoundException expected) {
		}
	}

	@Test(expected = AnnotationFormatError.class)
	public void aFakeAttributeMayNotTakeParameters() throws Exception {
		group.register(new FakeWithParameter(), "");
	}

	@Test
	public void overloadsAreToldApartBySignature() throws Exception {
		group.register(new Sample(), "");
		assertEquals(5, group.invoke("add", new Object[] { 2, 3 }, new String[] { "int", "int" }));
		assertEquals("23", group.invoke("add", new Object[] { "2", "3" },
				new String[] { "java.lang.String", "java.lang.String" }));
		try {
			// No overload matches long, long, so invoke throws ReflectionException instead of
			// converting the arguments to int.
			group.invoke("add", new Object[] { 2L, 3L }, new String[] { "long", "long" });
			fail("no add(long, long)");
		} catch (ReflectionException expected) {
		}
	}

	@Test
	public void manageEntryRefusesARegistrationAfterStart() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ManageEntry entry = ManageEntry.getInstance();
		// ManageEntry is a singleton, and once it has started it refuses new registrations. stop
		// runs in finally, so the singleton is stopped even when an assertion fails.
		entry.start("127.0.0.1", port);
		try {
			entry.register(new Sample(), "", "late");
			fail("registered after start");
		} catch (RuntimeException expected) {
			assertEquals("Don't Change Scheme After Start JMXService!", expected.getMessage());
		} finally {
			entry.stop();
		}
	}
}
