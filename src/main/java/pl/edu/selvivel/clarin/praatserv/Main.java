/*
 * Creates scripts/temp, builds the main window on the Swing event thread and hands it to Log, then
 * starts the PraatSocket server.
 */
package pl.edu.selvivel.clarin.praatserv;

import java.io.File;

import javax.swing.SwingUtilities;

import pl.edu.selvivel.clarin.praatserv.praat.PraatSocket;
import pl.edu.selvivel.clarin.praatserv.util.Log;

/**
 * Starts the application: the main window, its log and the socket that Praat scripts send to
 */
public class Main {
	public static void main(String[] args) throws Exception {
		// the Praat scripts save their sound here
		new File("scripts/temp").mkdirs();
		// invokeAndWait returns only once the window is set, so the server's first messages
		// already reach the window rather than standard output.
		SwingUtilities.invokeAndWait(() -> Log.setWindow(new MainWindow()));
		new PraatSocket().start();
	}
}
