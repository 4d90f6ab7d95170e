/*
 * Checks that Praat.run starts a praat program the test writes, whose only action is to create a
 * marker file, and that when the program is absent it logs an error and no marker appears.
 */
package pl.edu.selvivel.clarin.praatserv.praat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import pl.edu.selvivel.clarin.praatserv.Workdir;

public class PraatTest {
	private File mark = new File("launched");

	@After
	public void tearDown(){
		// Undoes the capture made by the second test; the other test leaves the normal stream in
		// place.
		Workdir.restoreOut();
		new File("praat").delete();
		mark.delete();
	}

	@Test
	public void runLaunchesPraat() throws Exception {
		Workdir.program("praat", "touch launched");
		Praat.run();
		assertTrue(Workdir.await(mark::exists));
	}

	@Test
	public void runWithoutPraatLogsError() throws Exception {
		ByteArrayOutputStream out = Workdir.captureOut();
		Praat.run();
		assertTrue(out.toString().contains("Praat program not found!"));
		// The half-second wait lets a late launch create the marker before the check.
		Thread.sleep(500);
		assertFalse(mark.exists());
	}
}
