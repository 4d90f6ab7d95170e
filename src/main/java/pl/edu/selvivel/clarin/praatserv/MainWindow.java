package pl.edu.selvivel.clarin.praatserv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import pl.edu.selvivel.clarin.praatserv.praat.Praat;
import pl.edu.selvivel.clarin.praatserv.praat.Scripts;
import pl.edu.selvivel.clarin.praatserv.util.Log;

/**
 * Main application window (for selection of services and displaying of status)
 */
public class MainWindow extends JFrame {
	// attributes
	private static final long serialVersionUID = 1L;
	/**
	 * Log pane; it is changed only on the event dispatch thread, through Message.
	 */
	private JTextPane tpLog;

	/**
	 * MainWindow is created after starting the application and allows to navigate through all 
	 * implemented features and provides log-screen log. 
	 */
	public MainWindow() {
		super("Clarin Services in Praat");
		JPanel pMain = new JPanel(new BorderLayout());
		pMain.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		add(pMain);

		tpLog = new JTextPane();
		tpLog.setEditable(false);
		JPanel pLog = new JPanel(new BorderLayout());
		pLog.add(tpLog);
		// The text pane sits inside a panel, so the panel's background is copied to make the empty
		// area below the text match the pane.
		pLog.setBackground(tpLog.getBackground());
		JScrollPane spLog = new JScrollPane(pLog);
		// A minimum height of 300 keeps the log from collapsing when the window is resized.
		spLog.setMinimumSize(new Dimension(0, 300));
		spLog.setPreferredSize(new Dimension(400, 300));
		pMain.add(spLog, BorderLayout.SOUTH);

		JPanel pTools = new JPanel();
		pTools.setLayout(new BoxLayout(pTools, BoxLayout.PAGE_AXIS));
		pMain.add(pTools, BorderLayout.CENTER);
		
		// These descriptions are HTML fragments, and createDescription wraps them in html tags.
		pTools.add(createDescription(title));
		pTools.add(createDescription(intro));

		// run PRAAT
		pTools.add(createDescription(run_desc));
		JButton bRunPraat = new JButton("Run PRAAT");
		pTools.add(bRunPraat);

		// sendpraat
		pTools.add(createDescription(send_desc));
		JButton bSendCmd = new JButton("Send GUI");
		pTools.add(bSendCmd);
		
		// finish
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(new Rectangle(100, 100, 400, 600));
		setVisible(true);

		// bind listeners

		// run praat
		bRunPraat.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// This runs on the event dispatch thread, but Praat.run launches asynchronously,
				// so the window does not freeze while Praat is open.
				Praat.run();
			}
		});

		// sendpraat
		bSendCmd.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A missing script file or sendpraat program arrives as a
					// FileNotFoundException and is logged below.
					Scripts.sendGUI();
					Log.info("GUI Sent!");
				} catch (IOException e1) {
					Log.error("Error sending GUI", e1);
				}
			}
		});
	}
	

	// GUI description
	private static String title = "<h1>CLARIN-PL services in Praat</h1>";
	private static String intro = "<p>Find more info about these services on the "
			+ "<a href=mowa.clarin-pl.eu>mowa.clarin-pl.eu</a> website.</p>";
	
	private static String run_desc = "<p>You can use this button to quickly run Praat. "
			+ "Make sure praat.exe and sendpraat.exe are present in the directory"
			+ " together with this program. You can download both programs from the"
			+ " <a href=http://praat.org>praat.org</a> website.</p>";
	
	private static String send_desc = "<p>Use this button to add some additional"
			+ " buttons to Praat. You only need to do this once per computer "
			+ "(or if you move the files to a different location).</p>";

	/**
	 * A JLabel renders its text as HTML only when the text starts with the html tag.
	 */
	private static Component createDescription(String text){
		JLabel ret = new JLabel();
		ret.setText("<html>"+text+"</html>");
		return ret;
	}

	// logging messages
	private static class Message implements Runnable{
		private JTextPane tpLog;
		private String msg;
		private Color color;
		/**
		 * Message component is responsible for enabling logging on the screen
		 * while application is running
		 * 
		 * @param tpLog
		 * @param msg
		 * @param color
		 */
		public Message(JTextPane tpLog, String msg, Color color){
			this.tpLog = tpLog;
			this.msg = msg;
			this.color = color;
		}
		
		@Override
		public void run() {
			// this is thread-safe
			try {
				// Each message gets a style with its own colour. Text is appended at the end and
				// the caret moved there, so the pane scrolls to the newest line.
				Style sColor = tpLog.addStyle("color", null);
				StyleConstants.setForeground(sColor, this.color);
				tpLog.getStyledDocument().insertString(tpLog.getDocument().getLength(), msg+"\n", sColor);
				tpLog.setCaretPosition(tpLog.getDocument().getLength());
			} catch (Exception e) {}
		}
	}

	/**
	 * Method allowing thread safe logging on the screen
	 * 
	 * @param msg
	 * @param color
	 */
	public synchronized void log(String msg, Color color){
		// Every message is also echoed to standard output.
		System.out.println(msg);
		// Swing components must be changed on the event dispatch thread. invokeLater queues the
		// update there in FIFO order, so messages from any thread appear in call order.
		SwingUtilities.invokeLater(new Message(this.tpLog, msg, color));
	}

}
