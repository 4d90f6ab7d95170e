package pl.edu.selvivel.clarin.praatserv.praat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import pl.edu.selvivel.clarin.praatserv.util.Log;

public class PraatSocket extends Thread {
	// constants
	public static int SERVER_PORT = 7777;
	
	// attributes
	private ServerSocket server;

	/** 
	 * Initialization of thread
	 */
	@Override
	public void run(){
		// listen on socket
		try {
			// Bound to loopback only, so only local processes such as Praat scripts can connect.
			// The backlog is 50 pending connections.
			this.server = new ServerSocket(SERVER_PORT, 50, InetAddress.getLoopbackAddress());
			Log.info("Started server on port " + SERVER_PORT + "...");
		} catch (IOException e) {
			Log.error("Socket listen error", e);
			return;
		}
		// accept clients
		try {
			while(true){
				// accept blocks. When disconnect closes the server, accept throws, which ends the
				// loop and the thread.
				Socket client = this.server.accept();
				new PraatClient(client);
			}
		} catch (IOException e) {}
	}

	/** 
	 * Method used for closing the thread
	 */
	public void disconnect(){
		try {
			server.close();
			// Waits for the accept loop to finish after the socket is closed.
			join();
		} catch (IOException | InterruptedException e) {}
	}

	/**
	 * Class for creating sockets 
	 */
	public static class PraatClient extends Thread{
		// attributes
		private Socket client;
		public PraatClient(Socket client){
			this.client = client;
			// we run on a separate thread in order not to disrupt client accepting
			start();
		}
		
		@Override
		public void run(){
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(client.getInputStream()));
				// process the request
				String command = reader.readLine();			
				if(command == null) // the client closed without sending a line
					return;
				command = command.replace("\0", ""); // must sanitize the string
				// The connection is closed before the task runs, so the client gets no reply and
				// does not wait for the long service call.
				reader.close(); // close the socket
				client.close();
				// send task
				PraatTasks.run(command);
			} catch (IOException e) {	
				Log.error("Reading client", e);
			} finally {
				// closes the socket on the paths that return or throw before the close above
				try {
					client.close();
				} catch (IOException e) {}
			}
		}
	}
}
