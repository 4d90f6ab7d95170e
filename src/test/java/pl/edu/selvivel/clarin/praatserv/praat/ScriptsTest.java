/*
 * Checks Scripts.sendGUI against empty script files and a recording sendpraat. Each menu entry
 * arrives as three arguments: 0, praat and an Add action command line. A missing script or
 * sendpraat throws FileNotFoundException naming its absolute path, before anything is sent.
 */
package pl.edu.selvivel.clarin.praatserv.praat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import pl.edu.selvivel.clarin.praatserv.Workdir;

public class ScriptsTest {
	private static final String[] NAMES = {"Recognize", "Align", "Diarize", "SAD"};

	private static String path(String name){
		return new File("scripts/ss" + name + ".praat").getAbsolutePath();
	}

	@Before
	public void setUp() throws Exception {
		for(String name : NAMES)
			Workdir.file(path(name), "");
		Workdir.sendpraatRecorder();
	}

	private static void assertNotFound(String path) throws Exception {
		try {
			Scripts.sendGUI();
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().contains(path));
		}
		// Since nothing was recorded, the check must come before the first sendpraat call rather
		// than partway through the entries.
		assertEquals(List.of(), Workdir.sent());
	}

	@Test
	public void sendGUISendsFiveButtons() throws Exception {
		Scripts.sendGUI();
		String sound = "Add action command: \"Sound\", 0, \"\", 0, \"\", 0, ";
		// The expected order is the CLARIN-PL menu entry first, then Recognize, Diarize and SAD
		// under it at depth 1, and Align last with both Sound and TextGrid as its classes and no
		// parent.
		assertEquals(List.of(
				"0", "praat", sound + "\"CLARIN-PL -\", \"\", 0, \"\"",
				"0", "praat", sound + "\"Recognize\", \"CLARIN-PL -\", 1, \"" + path("Recognize") + '"',
				"0", "praat", sound + "\"Diarize\", \"CLARIN-PL -\", 1, \"" + path("Diarize") + '"',
				"0", "praat", sound + "\"SAD\", \"CLARIN-PL -\", 1, \"" + path("SAD") + '"',
				"0", "praat", "Add action command: \"Sound\", 0, \"TextGrid\", 0, \"\", 0, "
						+ "\"CLARIN-PL Align\", \"\", 0, \"" + path("Align") + '"'),
				Workdir.sent());
	}

	@Test
	public void missingScriptSendsNothing() throws Exception {
		new File(path("SAD")).delete();
		assertNotFound(path("SAD"));
	}

	@Test
	public void missingSendpraatThrows() throws Exception {
		new File("sendpraat").delete();
		// With sendpraat deleted, the error names its absolute path in the working directory.
		assertNotFound(new File("sendpraat").getAbsolutePath());
	}
}
