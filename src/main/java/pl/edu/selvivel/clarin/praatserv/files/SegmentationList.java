package pl.edu.selvivel.clarin.praatserv.files;

import java.io.File;
import java.io.IOException;

/**
 * Segmentation list format (reading and writing are not implemented)
 */
public class SegmentationList extends Segmentation {
	@Override
	public void read(File file) throws IOException {

	}
	@Override
	public void write(File file) throws IOException {

	}
}
