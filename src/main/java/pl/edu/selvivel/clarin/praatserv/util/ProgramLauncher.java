/*
 * Runs a command, optionally wrapped in cmd /C or sh -c. It either starts the program and returns,
 * or runs it to the end while copying its merged output and error to a given stream or, without
 * one, to this JVM's own.
 */
package pl.edu.selvivel.clarin.praatserv.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs an external program
 */
public class ProgramLauncher {
	private String[] command;
	private boolean asynchronous = false;
	private OutputStream stdout;

	public ProgramLauncher(String[] command){
		this(command, false);
	}

	/**
	 * @param command program and its arguments
	 * @param shell whether the command is run as one line through the system's shell
	 */
	public ProgramLauncher(String[] command, boolean shell){
		this.command = command;
		if(shell)
			this.command = OS.isWindows() ? new String[]{"cmd", "/C", String.join(" ", command)}
					: new String[]{"sh", "-c", String.join(" ", command)};
	}

	public void setAsynchronous(boolean asynchronous){
		this.asynchronous = asynchronous;
	}

	/**
	 * Receives the program's standard output and error when it runs synchronously
	 */
	public void setStdoutStream(OutputStream stdout){
		this.stdout = stdout;
	}

	/**
	 * Starts the program; unless asynchronous, waits for it to end
	 */
	public void run(){
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// Without a stream, or when asynchronous, the program shares this JVM's standard streams,
		// so a stream set with setStdoutStream receives nothing in asynchronous runs.
		if(asynchronous || stdout == null)
			builder.inheritIO();
		try {
			Process process = builder.start();
			// Asynchronous runs return right after start, without waiting for the program or
			// looking at its exit.
			if(asynchronous)
				return;
			if(stdout != null){
				try(InputStream in = process.getInputStream()){
					// Copying before waitFor drains the pipe, so the program cannot block on a
					// full output buffer; transferTo returns once the program closes its output.
					in.transferTo(stdout);
				}
				stdout.flush();
			}
			// Only failures to start are logged; the exit status is not examined.
			process.waitFor();
		} catch (IOException e) {
			Log.error("Cannot run " + command[0], e);
		} catch (InterruptedException e) {
			// run cannot throw InterruptedException, so it restores the thread's interrupt flag
			// for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
