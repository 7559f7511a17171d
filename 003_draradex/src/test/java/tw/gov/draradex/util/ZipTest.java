/*
 * Round-trips files through ZipWriter and ZipReader.extraToDir in a temporary folder. The tests
 * check that content and a given modification time survive, that an entry named with ../ writes
 * nothing outside the target folder, and that a separate folder entry ahead of its file still lets
 * the file extract inside that folder.
 */
package tw.gov.draradex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writeThenExtractKeepsContentAndTime() throws Exception {
		File src = tmp.newFile("PHON.TBL");
		byte[] data = "ㄅㄆㄇ 0123".getBytes("UTF-8");
		Files.write(src.toPath(), data);
		long time = 1600000000000L;
		String zip = tmp.getRoot() + File.separator + "set.zip";

		ZipWriter zw = new ZipWriter(zip);
		// One entry is stored with an explicit time and the other with content only, so only
		// PHON.TBL's time is checked.
		zw.addFileContentAndTime(src.getPath(), "PHON.TBL", time);
		zw.addFileContent(src.getPath(), "CHAJEI.TBL");
		zw.finish();

		File out = new File(tmp.getRoot(), "out");
		new ZipReader(zip).extraToDir(out.getPath());
		assertArrayEquals(data, Files.readAllBytes(new File(out, "PHON.TBL").toPath()));
		// The 1600000000000 ms given to the writer must come back as the extracted file's
		// lastModified.
		assertEquals(time, new File(out, "PHON.TBL").lastModified());
		assertArrayEquals(data, Files.readAllBytes(new File(out, "CHAJEI.TBL").toPath()));
	}

	@Test
	public void entriesLeavingTheFolderAreSkipped() throws Exception {
		File src = tmp.newFile("a.txt");
		String zip = tmp.getRoot() + File.separator + "evil.zip";
		ZipWriter zw = new ZipWriter(zip);
		// The name climbs one level above out, into the temporary root, so the test passes only if
		// no escaped.txt appears there.
		zw.addFileContent(src.getPath(), "../escaped.txt");
		zw.finish();
		new ZipReader(zip).extraToDir(new File(tmp.getRoot(), "out").getPath());
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
	}

	@Test
	public void foldersInTheArchiveAreMade() throws Exception {
		String zip = tmp.getRoot() + File.separator + "folders.zip";
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// A bare folder entry comes before the file inside it. Extraction must still leave
			// set/PHON.TBL as a regular file under out.
			zos.putNextEntry(new ZipEntry("set/"));
			zos.putNextEntry(new ZipEntry("set/PHON.TBL"));
			zos.write('a');
		}
		File out = new File(tmp.getRoot(), "out");
		new ZipReader(zip).extraToDir(out.getPath());
		assertTrue(new File(out, "set/PHON.TBL").isFile());
	}
}
