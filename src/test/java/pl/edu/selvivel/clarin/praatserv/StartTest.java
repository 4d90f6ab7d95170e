/*
 * Runs Main.main and checks everything through the text of the window's log pane. It checks that
 * the server reports port 7777, that an unknown task name sent as one line is logged, and that the
 * server closes a connection that sends nothing.
 */
package pl.edu.selvivel.clarin.praatserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JTextPane;

import org.junit.Test;

public class StartTest {
	/**
	 * Depth-first search for the first JTextPane in the component tree, returning null if there is
	 * none.
	 */
	private static JTextPane findPane(Container container){
		for(Component c : container.getComponents()){
			JTextPane pane = c instanceof JTextPane ? (JTextPane) c
					: c instanceof Container ? findPane((Container) c) : null;
			if(pane != null)
				return pane;
		}
		return null;
	}

	@Test
	public void startOpensWindowAndSocket() throws Exception {
		Main.main(new String[0]);
		Frame window = null;
		for(Frame frame : Frame.getFrames())
			if(frame.getTitle().equals("Clarin Services in Praat"))
				window = frame;
		JTextPane log = findPane(window);
		// await polls for about ten seconds, giving the message time to appear.
		assertTrue(Workdir.await(() -> log.getText().contains("Started server on port 7777...")));
		try(Socket socket = new Socket("127.0.0.1", 7777)){
			// The line ends with \n, which the server needs to read a whole task name; closing the
			// socket then ends the request.
			socket.getOutputStream().write("Bogus\n".getBytes());
		}
		assertTrue(Workdir.await(() -> log.getText().contains("Unknown task: Bogus")));
		// a client that sends no line has its socket closed
		try(Socket socket = new Socket("127.0.0.1", 7777)){
			socket.shutdownOutput();
			socket.setSoTimeout(5000);
			// read returns -1 only once the server closes the connection; the 5 s timeout throws
			// instead of hanging, which fails the test.
			assertEquals(-1, socket.getInputStream().read());
		}
	}
}
