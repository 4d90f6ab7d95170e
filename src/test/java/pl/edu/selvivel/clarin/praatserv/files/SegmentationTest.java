/*
 * Reads a two-word CTM and converts it to a TextGrid and back. It checks that gaps become empty
 * intervals, that quotes are doubled and then undoubled, and that read drops the empty intervals.
 */
package pl.edu.selvivel.clarin.praatserv.files;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import pl.edu.selvivel.clarin.praatserv.Workdir;

public class SegmentationTest {
	@Test
	public void ctmToTextGridAndBack() throws Exception {
		CTM ctm = new CTM();
		// The blank line is skipped and the confidence 0.9 ignored; the second segment runs from
		// 1.00 to 1.00 + 0.25 = 1.25.
		ctm.read(Workdir.file("seg/a.ctm", "a 1 0.50 0.30 hello 0.9\n\na 1 1.00 0.25 say\"hi\n"));
		File file = new File("seg/a.TextGrid");
		new TextGrid(ctm).write(file);
		// Collapsing whitespace makes the comparison ignore the indentation that write uses.
		String text = Files.readString(file.toPath()).replaceAll("\\s+", " ");
		assertEquals(" intervals: size = 4"
				+ " intervals [1]: xmin = 0.0 xmax = 0.5 text = \"\""
				+ " intervals [2]: xmin = 0.5 xmax = 0.8 text = \"hello\""
				+ " intervals [3]: xmin = 0.8 xmax = 1.0 text = \"\""
				+ " intervals [4]: xmin = 1.0 xmax = 1.25 text = \"say\"\"hi\" ",
				text.substring(text.indexOf(" intervals:")));
		TextGrid grid = new TextGrid();
		grid.read(file);
		assertEquals("0.5-0.8 hello;1.0-1.25 say\"hi;", Workdir.segments(grid));
	}
}
