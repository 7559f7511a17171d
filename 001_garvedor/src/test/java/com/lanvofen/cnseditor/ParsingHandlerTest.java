package com.lanvofen.cnseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input-method server's reply line: the input word, then its candidates. */
public class ParsingHandlerTest {

	@Test
	public void replyLineGivesTheInputWordAndItsCandidatesInOrder() {
		TheWord w = new ParsingHandler().IMEString2TheWord("g4#1#8ea1d1d2#662f#5152#20818#ac4f#true#false#true"
			+ "|g4#1#8ea1d1d2#662f#5152#20818#ac4f#true#false#true|g4#3#8ea3a1a1#4e28#2121#8481#-#false#true#false",
			"http://127.0.0.1:1");
		assertEquals("g4", w.theInputWord.keyValuse);
		assertEquals("662f", w.theInputWord.ucsCode);
		assertTrue(w.theInputWord.isBig5 && w.theInputWord.have_pic);
		assertEquals(2, w.candidateWords.theCandidateWords.size());
		TheCandidateWord second = (TheCandidateWord) w.candidateWords.theCandidateWords.elementAt(1);
		assertEquals("3", second.imgPath);
		assertEquals("8ea3a1a1", second.imgName);
		assertEquals("8481", second.cnsCode_10);
		assertFalse(second.isBig5);
		assertTrue(second.isBig5e);
	}
}
