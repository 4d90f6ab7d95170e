/*
 * Checks that the four Praat script files exist, then sends Praat five action commands: a
 * "CLARIN-PL -" entry, three sub-entries for a single Sound and an Align entry for a Sound plus
 * TextGrid selection. A missing script throws FileNotFoundException before any command is sent.
 */
package pl.edu.selvivel.clarin.praatserv.praat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class for adding CLARIN-PL service buttons to Praat
 */
public class Scripts {
	/**
	 * Relative paths resolve against the process working directory when exists or getAbsolutePath
	 * runs.
	 */
	private static File ssRecognize = new File("scripts/ssRecognize.praat");
	private static File ssAlign = new File("scripts/ssAlign.praat");
	private static File ssDiarize = new File("scripts/ssDiarize.praat");
	private static File ssSAD = new File("scripts/ssSAD.praat");
	
	/**
	 * Create CLARIN-PL GUI in Praat
	 * 
	 * @throws IOException
	 */
	public static void sendGUI() throws IOException{
		if(!ssRecognize.exists())
			throw new FileNotFoundException(ssRecognize.getAbsolutePath());
		if(!ssAlign.exists())
			throw new FileNotFoundException(ssAlign.getAbsolutePath());
		if(!ssDiarize.exists())
			throw new FileNotFoundException(ssDiarize.getAbsolutePath());
		if(!ssSAD.exists()){
			throw new FileNotFoundException(ssSAD.getAbsolutePath());
		}
		Sendpraat.send(
				GUI.getButton("Sound", 0, "", 0, "", 0, "CLARIN-PL -", "", false, ""), 0);
		// Each of these names "CLARIN-PL -" as the entry it follows, with the sub flag set, so
		// that entry is sent first.
		Sendpraat.send(
				GUI.getButton("Sound", 0, "", 0, "", 0, "Recognize", "CLARIN-PL -", true, ssRecognize.getAbsolutePath()), 0);
		Sendpraat.send(
				GUI.getButton("Sound", 0, "", 0, "", 0, "Diarize", "CLARIN-PL -", true, ssDiarize.getAbsolutePath()), 0);
		Sendpraat.send(
				GUI.getButton("Sound", 0, "", 0, "", 0, "SAD", "CLARIN-PL -", true, ssSAD.getAbsolutePath()), 0);
		// both Sound and TextGrid objects
		Sendpraat.send(
				GUI.getButton("Sound", 0, "TextGrid", 0, "", 0, "CLARIN-PL Align", "", false, ssAlign.getAbsolutePath()), 0);
	}
}
