/*
 * Parses two R.java files into maps from "class.field" names to ids: the committed one and the one
 * aapt generated under target. It then checks that every name present in both carries the same id.
 */
package com.calriria.happymom;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** aapt must give every resource that res/ defines the id that the committed R.java holds (values/public.xml pins them). */
public class RConsistencyTest {
	/**
	 * CLASS captures each class name and its body, lazily up to the first line holding only a
	 * closing brace. FIELD captures int fields written in hex or decimal, which Long.decode reads
	 * alike: 0x10 and 16 both give 16.
	 */
	private static final Pattern CLASS = Pattern.compile("class (\\w+) \\{(.*?)\\n\\s*\\}", Pattern.DOTALL);
	private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

	private static Map<String, Long> ids(String path) throws Exception {
		Map<String, Long> ids = new TreeMap<>();
		Matcher type = CLASS.matcher(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		while (type.find()) {
			Matcher field = FIELD.matcher(type.group(2));
			while (field.find()) {
				ids.put(type.group(1) + "." + field.group(1), Long.decode(field.group(2)));
			}
		}
		return ids;
	}

	@Test
	public void aaptKeepsTheCommittedIds() throws Exception {
		Map<String, Long> committed = ids("src/main/java/com/calriria/happymom/R.java");
		Map<String, Long> made = ids("target/aapt-gen/com/calriria/happymom/R.java");
		// Only names in both files are compared, so a resource added or dropped on one side does
		// not fail the test. The last assertion proves the parse found a known layout rather than
		// comparing two empty maps.
		made.keySet().retainAll(committed.keySet());
		Map<String, Long> expected = new TreeMap<>(committed);
		expected.keySet().retainAll(made.keySet());
		assertEquals(expected, made);
		assertEquals(true, made.containsKey("layout.activity_sign"));
	}
}
