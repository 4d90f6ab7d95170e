package pl.edu.selvivel.clarin.praatserv.praat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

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
				// On Windows the command is written to a batch file and run through cmd. The file
				// is overwritten on each call, and the timeout is not passed.
				File script = new File("scripts/sendpraat.bat");
				PrintWriter writer = new PrintWriter(script);
				// Inner double quotes are escaped because the whole command is wrapped in quotes
				// on the sendpraat line.
				command = command.replace("\"", "\\\"");
				writer.println(sendpraat_program.getAbsolutePath()
						+ " praat \"" + command + '"');
				writer.close();
				// setup command for ProgramLauncher class
				String[] cmd = new String[]{"cmd", "/Q", "/C", script.getAbsolutePath()};	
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
