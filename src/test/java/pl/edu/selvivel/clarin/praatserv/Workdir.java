/*
 * Helpers for tests that work with files relative to the current directory. They create files and
 * executable shell scripts, fake sendpraat by recording its arguments, and capture standard
 * output, where Log writes while no window is set. They also print segments compactly and poll for
 * a condition.
 */
package pl.edu.selvivel.clarin.praatserv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.edu.selvivel.clarin.praatserv.files.Segmentation;

/**
 * Test helpers for the tests' working directory (target/run)
 */
public class Workdir {
	public static File file(String path, String content) throws IOException {
		File file = new File(path);
		// getAbsoluteFile comes first because a bare name such as "sent" has a null parent.
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	/** An executable shell script */
	public static void program(String path, String body) throws IOException {
		// The #! line lets the file be run directly through /bin/sh.
		file(path, "#!/bin/sh\n" + body + "\n").setExecutable(true);
	}

	/** A ./sendpraat that appends its arguments, one a line, to the file "sent" */
	public static void sendpraatRecorder() throws IOException {
		new File("sent").delete();
		// The quoted "$@" puts each argument on its own line, even one containing spaces, and >>
		// appends across calls, so one send records three lines, such as 0, praat and the script
		// line.
		program("sendpraat", "printf '%s\\n' \"$@\" >> sent");
	}

	public static List<String> sent() throws IOException {
		// With no file, sendpraat was never run, which reads as an empty list.
		return new File("sent").exists() ? Files.readAllLines(new File("sent").toPath()) : List.of();
	}

	/** Standard output, where every Log line goes, until restoreOut */
	public static ByteArrayOutputStream captureOut(){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each println visible in the buffer at once.
		System.setOut(new PrintStream(out, true));
		return out;
	}

	public static void restoreOut(){
		// Reopens file descriptor 1, replacing whatever stream was set, whether captured or not.
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true));
	}

	/** "start-end label;" for each segment */
	public static String segments(Segmentation s){
		StringBuilder out = new StringBuilder();
		for(Segmentation.Segment segment : s.segments)
			out.append(segment.start + "-" + segment.end + " " + segment.label + ";");
		return out.toString();
	}

	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms up to 100 times, about ten seconds, then checks once more, so a
		// condition that becomes true during the last sleep still passes.
		for(int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}
}
