/*
 * Sends messages to MainWindow.log with a colour, black for info and red for errors, and prints
 * them to standard output while no window is set. Stream adapts this to an OutputStream: it
 * collects bytes into lines and logs each line as info.
 */
package pl.edu.selvivel.clarin.praatserv.util;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import pl.edu.selvivel.clarin.praatserv.MainWindow;

/**
 * Application log: the main window's log pane once it is handed in, standard output before that
 */
public class Log {
	/**
	 * Null until setWindow is called; passing null sends messages back to standard output.
	 */
	private static MainWindow window;

	public static void setWindow(MainWindow window){
		Log.window = window;
	}

	public static void info(String msg){
		log(msg, Color.BLACK);
	}

	public static void error(String msg){
		log(msg, Color.RED);
	}

	public static void error(String msg, Exception e){
		// Appends the exception's toString, its class and message, not its stack trace.
		log(msg + ": " + e, Color.RED);
	}

	private static void log(String msg, Color color){
		if(window == null)
			System.out.println(msg);
		else
			window.log(msg, color);
	}

	/**
	 * Logs each line written to it; flush logs an unfinished last line
	 */
	public static class Stream extends OutputStream {
		private ByteArrayOutputStream line = new ByteArrayOutputStream();

		@Override
		public void write(int b){
			// Carriage returns are dropped, so \r\n line ends log the same as \n ones. An empty
			// line is not logged, because flush skips an empty buffer.
			if(b == '\n')
				flush();
			else if(b != '\r')
				line.write(b);
		}

		@Override
		public void flush(){
			if(line.size() > 0)
				info(line.toString());
			line.reset();
		}
	}
}
