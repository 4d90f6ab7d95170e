/*
 * Runs PraatTasks.run for each task against a speech service started as a separate java process on
 * a free local port, with SERVICE_URL pointed at it. Before each test, a generated WAV goes to
 * scripts/temp/temp.wav and a recording sendpraat replaces the real one. A success means the
 * result was written to scripts/temp/temp.TextGrid and Praat was told to read it. A failure means
 * an error was logged and nothing was sent.
 */
package pl.edu.selvivel.clarin.praatserv.praat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.edu.selvivel.clarin.praatserv.Workdir;
import pl.edu.selvivel.clarin.praatserv.files.TextGrid;
import pl.edu.selvivel.clarin.praatserv.services.HTTPSpeechService;

/**
 * The tasks through PraatTasks.run, against the speech service stand-in (stubs/SpeechService.java)
 */
public class TasksTest {
	private static Process service;
	private static String serviceUrl;
	/**
	 * Deleted before each test, so a grid left from another test cannot pass the checks.
	 */
	private File grid = new File("scripts/temp/temp.TextGrid");

	@BeforeClass
	public static void startService() throws Exception {
		int port;
		// Binding port 0 picks a free port, which is released at once for the service process to
		// use.
		try(ServerSocket free = new ServerSocket(0)){
			port = free.getLocalPort();
		}
		// The service runs from source with the main classes on its class path, since it uses CTM
		// and TextGrid; both paths are relative to the tests' working directory.
		service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "../classes",
				"../../stubs/SpeechService.java", "" + port).inheritIO().start();
		// Kept so that tearDown can restore it after a test changes it.
		serviceUrl = HTTPSpeechService.SERVICE_URL = "http://127.0.0.1:" + port + "/";
		// start returns before the service listens, so this waits until a connection succeeds.
		assertTrue(Workdir.await(() -> {
			try(Socket socket = new Socket("127.0.0.1", port)){
				return true;
			} catch (IOException e) {
				return false;
			}
		}));
	}

	@AfterClass
	public static void stopService(){
		// destroy asks the process to end and does not wait for it.
		service.destroy();
	}

	/** 16 kHz 16-bit mono WAV: 0.5 s silence, 0.5 s tone, 0.5 s silence */
	@Before
	public void setUp() throws Exception {
		// 44 header bytes plus 24000 16-bit samples, which is 1.5 s at 16 kHz and 48000 data
		// bytes.
		ByteBuffer wav = ByteBuffer.allocate(44 + 48000).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is 36 plus the data size. The fmt chunk gives PCM (1), one channel, 16000
		// Hz, a byte rate of 32000 = 16000 × 2, a block align of 2 and 16 bits.
		wav.put("RIFF".getBytes()).putInt(36 + 48000).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(48000);
		for(int i = 0; i < 24000; i++)
			wav.putShort((short) (i >= 8000 && i < 16000 ? 10000 * Math.sin(i * 0.17) : 0));
		new File("scripts/temp").mkdirs();
		Files.write(new File("scripts/temp/temp.wav").toPath(), wav.array());
		grid.delete();
		Workdir.sendpraatRecorder();
	}

	@After
	public void tearDown(){
		Workdir.restoreOut();
		HTTPSpeechService.SERVICE_URL = serviceUrl;
	}

	private String runAndRead(String task) throws IOException {
		PraatTasks.run(task);
		// Every successful task ends with exactly one sendpraat call, asking Praat to read the
		// result grid.
		assertEquals(List.of("0", "praat", "Read from file: \"" + grid.getAbsolutePath() + '"'), Workdir.sent());
		TextGrid result = new TextGrid();
		result.read(grid);
		return Workdir.segments(result);
	}

	@Test
	public void recognizeReadsTextGridInPraat() throws Exception {
		assertEquals("0.5-1.0 speech;", runAndRead("Recognize"));
		// The file on disk keeps the leading silence as an empty interval, even though read drops
		// it.
		assertTrue(Files.readString(grid.toPath()).contains(
				"xmin = 0.0\n            xmax = 0.5\n            text = \"\""));
	}

	@Test
	public void alignSendsTheTextGridsWords() throws Exception {
		// The text file is UTF-16BE with a byte order mark and a line break; the check passes only
		// if the three words come back in order.
		Files.write(new File("scripts/temp/temp.txt").toPath(), "\uFEFFala ma\nkota".getBytes(StandardCharsets.UTF_16BE));
		// The regex keeps only each segment's label, turning the "start-end label;" list into "ala
		// ma kota".
		assertEquals("ala ma kota", runAndRead("Align").replaceAll("[^;]* (\\S+);", "$1 ").trim());
	}

	@Test
	public void diarizeAndSadReadTheirOutputs() throws Exception {
		assertEquals("0.5-1.0 speaker1;", runAndRead("Diarize"));
		// Clears the record so that the second run is checked on its own.
		Workdir.sendpraatRecorder();
		assertEquals("0.5-1.0 speech;", runAndRead("SAD"));
	}

	@Test
	public void failuresSendNothingToPraat() throws Exception {
		ByteArrayOutputStream out = Workdir.captureOut();
		// Three failures in turn: an unknown task name, a temp.wav that is not a WAV, and port 1,
		// where no service is expected to listen.
		PraatTasks.run("Bogus");
		assertTrue(out.toString().contains("Unknown task: Bogus"));
		Files.writeString(new File("scripts/temp/temp.wav").toPath(), "not a sound");
		PraatTasks.run("Recognize");
		assertTrue(out.toString().contains("There was an error processing the task..."));
		HTTPSpeechService.SERVICE_URL = "http://127.0.0.1:1/";
		PraatTasks.run("SAD");
		assertTrue(out.toString().contains("Service error"));
		// sendpraat was never run during any of the three failures.
		assertEquals(List.of(), Workdir.sent());
	}
}
