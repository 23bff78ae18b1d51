/*
 * Starts RobotThread.main in a separate java process with the same JDK and class path. It captures
 * that process's merged output as UTF-8, then checks the exit code and the text for the help flag
 * and for wrong command counts.
 */
package com.melverio.game.word.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs RobotThread.main in a child java process, as a user starts it.
 */
public class CommandLineTest {

	private String output;

	private int run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), RobotThread.class.getName()));
		command.addAll(Arrays.asList(args));
		// Merging stderr puts the error messages in output, and the stream is read to its end
		// before waitFor, so a full pipe cannot block the child.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			bytes.write(chunk, 0, n);
		}
		output = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		return process.waitFor();
	}

	@Test
	public void helpPrintsTheUsage() throws Exception {
		assertEquals(0, run("--help"));
		assertTrue(output, output.contains("--hero"));
		assertTrue(output, output.contains("--time"));
	}

	@Test
	public void noCommandOrTwoCommandsIsAnError() throws Exception {
		assertEquals(1, run());
		assertTrue(output, output.contains("Error: "));
		assertEquals(1, run("tower", "buygem"));
		assertTrue(output, output.contains("Error: "));
	}
}
