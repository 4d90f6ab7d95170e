package pl.edu.selvivel.clarin.praatserv.praat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import pl.edu.selvivel.clarin.praatserv.files.CTM;
import pl.edu.selvivel.clarin.praatserv.files.TextGrid;
import pl.edu.selvivel.clarin.praatserv.services.HTTPSpeechService;
import pl.edu.selvivel.clarin.praatserv.util.Log;

/**
 * Class for executing CLARIN-PL method calls
 */
public class PraatTasks {
	/**
	 * Reads Praat files that use the UTF-16BE (Unicode) encoding
	 * 
	 * @param file
	 * @param delim
	 * @return
	 * @throws IOException
	 */
	public static String readPraatFile(File file, String delim) throws IOException{
		String ret = "";
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "UTF-16BE"));
		String line;
		while((line=reader.readLine()) != null){
			// delim is appended after every line, including the last. For lines "a","b" and delim
			// " ", the result is "a b ".
			ret += line + delim;
		}
		reader.close();
		return ret;
	}

	/** 
	 * Runs a CLARIN-PL service task and loads its result in Praat
	 * 
	 * @param task
	 */
	public static void run(String task){
		try{
			// run the selected task
			String cmd = ""; // internal task name (as on the server)
			String txt = ""; // additional text for the task
			// NOTE: sound temporarilly stored here scripts/temp/temp.wav
			if(task.equals("Recognize"))
				cmd = "recognition";
			else if(task.equals("Align")){
				cmd = "alignment";
				txt = readPraatFile(new File("scripts/temp/temp.txt"), " ");
				// Drops the first character, which is the byte-order mark when the file starts
				// with one.
				txt = txt.substring(1);
			}
			else if(task.equals("Diarize"))
				cmd = "diarization";
			else if(task.equals("SAD"))
				cmd = "nser";
			else {
				// Unknown names return before anything is sent to the service.
				Log.error("Unknown task: " + task);
				return;
			}

			Log.info("Sending task to service...");
			// send the task
			int id = HTTPSpeechService.
					sendTask(cmd, new File("scripts/temp/temp.wav"), txt);
			Log.info("Got id: " + id);
			Log.info("Waiting for result...");
			// check for status
			HTTPSpeechService.Status s = new HTTPSpeechService.Status();
			s.id = id;
			// Polls once per second until the service reports done or error. The sleep follows
			// each check, so a finished task still waits one more second.
			while(!s.done && !s.error){
				s = HTTPSpeechService.checkStatus(s.id);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}

			// log if there is an error
			if(s.error){
				Log.error("There was an error processing the task...");
				return;
			}

			Log.info("Task completed! Downloading results...");
			// download result
			if(task.equals("Recognize")){
				// The recognition result arrives as CTM and is converted. Every branch therefore
				// leaves scripts/temp/temp.TextGrid for the final Read command.
				HTTPSpeechService.download(s.id, 1, new File("scripts/temp/temp.ctm"));
				// convert and send to Praat
				CTM ctm = new CTM();
				ctm.read(new File("scripts/temp/temp.ctm"));
				TextGrid grid = new TextGrid(ctm);
				grid.write(new File("scripts/temp/temp.TextGrid"));
			}else if(task.equals("Align")){
				HTTPSpeechService.download(s.id, 2, new File("scripts/temp/temp.TextGrid"));
			}else if(task.equals("Diarize")){
				HTTPSpeechService.download(s.id, 3, new File("scripts/temp/temp.TextGrid"));
			}else if(task.equals("SAD")){
				HTTPSpeechService.download(s.id, 2, new File("scripts/temp/temp.TextGrid"));
			}
			
			// read the file in Praat
			Sendpraat.send("Read from file: \"" 
					+ new File("scripts/temp/temp.TextGrid").getAbsolutePath() + '"', 0);
		}catch(NumberFormatException|IllegalStateException|XPathExpressionException|
				SAXException|IOException e){
			// Only the listed exceptions are logged here; any others propagate to the calling
			// thread.
			Log.error("Service error", e);
		}
	}
}
