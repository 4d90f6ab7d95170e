package pl.edu.selvivel.clarin.praatserv.praat;

import java.io.File;

import pl.edu.selvivel.clarin.praatserv.util.Log;
import pl.edu.selvivel.clarin.praatserv.util.OS;
import pl.edu.selvivel.clarin.praatserv.util.ProgramLauncher;

/**
 * Class used for running Praat
 */
public class Praat {
	/**
	 * Run the Praat program located in the current directory
	 */
	public static void run(){
		File praat_program; // file for praat program
		// The path is relative to the working directory.
		praat_program = new File("praat");
		// check OS
		if(OS.isWindows())
			praat_program = new File("praat.exe");
		// run program
		if(!praat_program.exists()){
			Log.error("Praat program not found!");
			Log.info("Please download praat and sendpraat from http://www.praat.org");
		}else{
			ProgramLauncher launcher = new ProgramLauncher(
					new String[]{praat_program.getAbsolutePath()});
			// Asynchronous, so the caller returns without waiting for Praat to exit.
			launcher.setAsynchronous(true);
			launcher.run();
		}
	}
}
