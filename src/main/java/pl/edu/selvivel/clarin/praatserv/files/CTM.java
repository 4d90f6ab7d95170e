/*
 * Reads and writes a Segmentation's segments as CTM lines. It turns each line's start and duration
 * into a start and end, and back again, using decimal arithmetic.
 */
package pl.edu.selvivel.clarin.praatserv.files;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * CTM format: one segment a line, "file channel start duration word [confidence]"
 */
public class CTM extends Segmentation {
	@Override
	public void read(File file) throws IOException {
		segments.clear();
		for(String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)){
			String[] p = line.trim().split("\\s+");
			// Lines with fewer than five fields are skipped, blank lines included, since a trimmed
			// empty line splits into one field; any fields after the word, such as confidence, are
			// ignored.
			if(p.length < 5)
				continue;
			// decimal sum, so that the end has no rounding error
			BigDecimal start = new BigDecimal(p[2]);
			segments.add(new Segment(start.doubleValue(),
					start.add(new BigDecimal(p[3])).doubleValue(), p[4]));
		}
	}

	@Override
	public void write(File file) throws IOException {
		// Every line gets the file name without its last extension as its first field and 1 as its
		// channel, so a.ctm gives lines starting "a 1".
		String name = file.getName().replaceFirst("\\.[^.]*$", "");
		try(PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)){
			for(Segment s : segments){
				BigDecimal start = BigDecimal.valueOf(s.start);
				// The duration is end minus start in decimal, so an end of 0.8 and a start of 0.5
				// give 0.3 rather than the double difference 0.30000000000000004.
				writer.print(name + " 1 " + start.toPlainString() + " "
						+ BigDecimal.valueOf(s.end).subtract(start).toPlainString() + " " + s.label + "\n");
			}
		}
	}
}
