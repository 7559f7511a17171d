/*
 * Feeds ParsingHandler a reply line from the input-method server and checks how it is split into
 * the input word and its candidate list, then checks the smaller helpers a word relies on: Word's
 * Big5 code, KeyboardTable's key-to-root lookup and ImageHandler's picture loading. The tests need
 * no running server.
 */
package com.lanvofen.cnseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvofen.cnseditor.util.ImageHandler;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The input-method server's reply line: the input word, then its candidates; a word's codes, keys and pictures. */
public class ParsingHandlerTest {

	@Test
	public void replyLineGivesTheInputWordAndItsCandidatesInOrder() {
		// Entries are split on '|' and fields on '#'; the first entry becomes the input word and
		// each later entry a candidate, so three entries give two candidates.
		TheWord w = new ParsingHandler().IMEString2TheWord("g4#1#8ea1d1d2#662f#5152#20818#ac4f#true#false#true"
			+ "|g4#1#8ea1d1d2#662f#5152#20818#ac4f#true#false#true|g4#3#8ea3a1a1#4e28#2121#8481#-#false#true#false",
			"http://127.0.0.1:1");
		assertEquals("g4", w.theInputWord.keyValuse);
		assertEquals("662f", w.theInputWord.ucsCode);
		assertTrue(w.theInputWord.isBig5 && w.theInputWord.have_pic);
		assertEquals(2, w.candidateWords.theCandidateWords.size());
		// Index 1 is the second candidate, which is the third entry of the line; its fields map in
		// order to imgPath, imgName, then ucsCode and so on.
		TheCandidateWord second = (TheCandidateWord) w.candidateWords.theCandidateWords.elementAt(1);
		assertEquals("3", second.imgPath);
		assertEquals("8ea3a1a1", second.imgName);
		assertEquals("8481", second.cnsCode_10);
		assertFalse(second.isBig5);
		assertTrue(second.isBig5e);
	}

	@Test
	public void wordCodesKeysAndPictures() throws Exception {
		assertEquals("A4A4", new Word("中").big5Code);
		KeyboardTable keys = new KeyboardTable();
		keys.loadkeyboardTable();
		// The table is keyed by the key code as a decimal string, so VK_0 is looked up by its
		// number, not by the character '0'.
		assertEquals("0", keys.getRoot(String.valueOf(KeyEvent.VK_0)));
		// a picture the PNG decoder cannot read loads through the toolkit
		File xbm = File.createTempFile("word", ".xbm");
		Files.write(xbm.toPath(), "#define w_width 2\n#define w_height 2\nstatic char w_bits[] = { 0x01, 0x02 };\n".getBytes());
		assertEquals(2, ImageHandler.blockingLoad(xbm.toURI().toURL()).getWidth(null));
		xbm.delete();
	}
}
