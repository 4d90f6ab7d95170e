/*
 * Base of the segment file formats: CTM and TextGrid keep their segments in the shared list, their
 * read replaces its contents and their write leaves it unchanged.
 */
package pl.edu.selvivel.clarin.praatserv.files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A segmentation of a recording: labelled segments in time order, read from and written to a file
 */
public abstract class Segmentation {
	public static class Segment {
		public double start, end; // in seconds
		public String label;

		public Segment(double start, double end, String label){
			this.start = start;
			this.end = end;
			this.label = label;
		}
	}

	/**
	 * It is public and final, so formats and other classes fill it directly; the list object
	 * itself is never replaced.
	 */
	public final List<Segment> segments = new ArrayList<>();

	public abstract void read(File file) throws IOException;

	public abstract void write(File file) throws IOException;
}
