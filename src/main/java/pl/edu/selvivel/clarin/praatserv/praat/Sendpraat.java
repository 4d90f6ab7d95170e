package pl.edu.selvivel.clarin.praatserv.praat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import pl.edu.selvivel.clarin.praatserv.util.Log;
import pl.edu.selvivel.clarin.praatserv.util.OS;
import pl.edu.selvivel.clarin.praatserv.util.ProgramLauncher;

/**
 * This class allows sending communication between Praat and 
 * the CLARIN-PL services
 */
public class Sendpraat {
	/**
	 * Send a command to Praat using the sendpraat program
	 * 
	 * @param command
	 * @param timeout
	 * @throws IOException
	 */
	public static void send(String command, int timeout) throws IOException { 
		File sendpraat_program;
		// select sendpraat program
		sendpraat_program = new File("sendpraat");
		if(OS.isWindows())
			sendpraat_program = new File("sendpraat.exe");
		// A missing program is logged and thrown, so callers know that nothing was sent.
		if(!sendpraat_program.exists()){
			Log.error("sendpraat program not found!");
			Log.info("Please download praat and sendpraat from http://www.praat.org");
			throw new FileNotFoundException(sendpraat_program.getAbsolutePath());
		}else{
			// run sendpraat
			ProgramLauncher launcher = null;
			if(OS.isWindows()){
				// On Windows the command goes to sendpraat.exe as one argument, without a batch
				// file or cmd, and the timeout is not passed.
				// Inner double quotes are escaped because Java wraps an argument that holds spaces
				// in quotes and leaves the inner ones as they are.
				command = command.replace("\"", "\\\"");
				// setup command for ProgramLauncher class
				String[] cmd = new String[]{sendpraat_program.getAbsolutePath(), "praat", command};
				launcher = new ProgramLauncher(cmd);
			}else{
				// Elsewhere the arguments go straight to the process without a shell, so the
				// command needs no quoting.
				String[] cmd = new String[]{
						sendpraat_program.getAbsolutePath(), timeout+"", 
						"praat", command
				};
				launcher = new ProgramLauncher(cmd, false);
			}
			// setup pipes and run			
			launcher.setStdoutStream(new Log.Stream());
			launcher.run();
		}
	}
}
