/*
 * Converts segments to and from a Praat long text TextGrid with a single interval tier named
 * segments. write covers the time from 0 to the last end without gaps by inserting unlabelled
 * intervals. read turns only intervals with non-empty text back into segments, so a write followed
 * by read gives back the labelled segments.
 */
package pl.edu.selvivel.clarin.praatserv.files;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Praat's TextGrid in its text format, with one interval tier
 */
public class TextGrid extends Segmentation {
	public TextGrid(){
	}

	public TextGrid(Segmentation segmentation){
		// addAll copies the references, not the Segment objects, so a change to a segment's fields
		// shows in both segmentations.
		segments.addAll(segmentation.segments);
	}

	/**
	 * Writes one IntervalTier from 0 to the last segment's end; gaps become empty intervals
	 */
	@Override
	public void write(File file) throws IOException {
		StringBuilder intervals = new StringBuilder();
		int n = 0;
		double time = 0;
		for(Segment s : segments){
			// A gap before a segment becomes an empty interval. For segments 0.5-0.8 and 1.0-1.25
			// this gives 0-0.5, 0.5-0.8, 0.8-1.0 and 1.0-1.25, four intervals in all.
			if(s.start > time)
				interval(intervals, ++n, time, s.start, "");
			// When a segment starts before the previous end, its start is clipped to that end, so
			// the intervals stay contiguous.
			interval(intervals, ++n, Math.max(time, s.start), s.end, s.label);
			// After the loop, time is the last segment's end and becomes xmax of both the grid and
			// the tier; with no segments, both are 0 and size is 0.
			time = s.end;
		}
		try(PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)){
			writer.print("File type = \"ooTextFile\"\nObject class = \"TextGrid\"\n\n"
					+ "xmin = 0\nxmax = " + time + "\ntiers? <exists>\nsize = 1\nitem []:\n"
					+ "    item [1]:\n        class = \"IntervalTier\"\n        name = \"segments\"\n"
					+ "        xmin = 0\n        xmax = " + time + "\n        intervals: size = " + n + "\n"
					+ intervals);
		}
	}

	/**
	 * Quotes inside the label are doubled, so say"hi is written as "say""hi".
	 */
	private static void interval(StringBuilder out, int n, double xmin, double xmax, String text){
		out.append("        intervals [" + n + "]:\n            xmin = " + xmin + "\n            xmax = "
				+ xmax + "\n            text = \"" + text.replace("\"", "\"\"") + "\"\n");
	}

	/**
	 * Reads the labelled intervals of a TextGrid as written by write
	 */
	@Override
	public void read(File file) throws IOException {
		segments.clear();
		double xmin = 0, xmax = 0;
		boolean interval = false;
		for(String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)){
			// Splitting at the first " = " only keeps a label that itself contains " = " whole.
			String[] p = line.trim().split(" = ", 2);
			// Nothing counts until the first "intervals [" line, which skips the grid's and the
			// tier's own xmin and xmax.
			if(p[0].startsWith("intervals ["))
				interval = true;
			else if(!interval || p.length < 2)
				continue;
			else if(p[0].equals("xmin"))
				xmin = Double.parseDouble(p[1]);
			else if(p[0].equals("xmax"))
				xmax = Double.parseDouble(p[1]);
			else if(p[0].equals("text") && p[1].length() > 2)
				segments.add(new Segment(xmin, xmax,
						p[1].substring(1, p[1].length() - 1).replace("\"\"", "\"")));
		}
	}
}
