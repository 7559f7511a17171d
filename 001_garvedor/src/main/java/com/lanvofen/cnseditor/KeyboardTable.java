/*
 * Holds lookup tables that turn keyboard input into input-method roots. keyboardPhoneticTable maps
 * a typed character to a Zhuyin symbol or tone mark. rootTable maps an AWT virtual key code,
 * stored as its decimal string, to the lowercase character of that key. Both tables start empty
 * and are filled only when their load methods run, so until then the getters return null.
 * sendKeyTable is only read here, by the isSendKey pair.
 */
package com.lanvofen.cnseditor;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class KeyboardTable implements Serializable {
	/**
	 * Keys are String.valueOf of the int key code. For example VK_A is 65, so the entry is "65" →
	 * "a". Lookups must therefore pass the same decimal-string form.
	 */
	Hashtable rootTable = new Hashtable();
	Hashtable keyboardPhoneticTable = new Hashtable();
	/**
	 * Elements are compared with equals through contains. For that reason the char overload of
	 * isSendKey converts its argument to a one-character String first.
	 */
	Vector sendKeyTable = new Vector();
	/**
	 * Fills the Zhuyin layout with initials, finals and tone marks. For example "3" gives the
	 * third-tone mark ˇ and "7" gives the neutral-tone dot. Running it again only overwrites the
	 * same keys with the same values.
	 */
	void loadkeyboardPhoneticTable() {
		keyboardPhoneticTable.put("/", "ㄥ");
		keyboardPhoneticTable.put("-", "ㄦ");
		keyboardPhoneticTable.put(".", "ㄡ");
		keyboardPhoneticTable.put(",", "ㄝ");
		keyboardPhoneticTable.put("0", "ㄢ");
		keyboardPhoneticTable.put(";", "ㄤ");
		keyboardPhoneticTable.put("1", "ㄅ");
		keyboardPhoneticTable.put("2", "ㄉ");
		keyboardPhoneticTable.put("3", "ˇ");
		keyboardPhoneticTable.put("4", "ˋ");
		keyboardPhoneticTable.put("5", "ㄓ");
		keyboardPhoneticTable.put("6", "ˊ");
		keyboardPhoneticTable.put("7", "˙");
		keyboardPhoneticTable.put("8", "ㄚ");
		keyboardPhoneticTable.put("9", "ㄞ");
		keyboardPhoneticTable.put("a", "ㄇ");
		keyboardPhoneticTable.put("b", "ㄖ");
		keyboardPhoneticTable.put("c", "ㄏ");
		keyboardPhoneticTable.put("d", "ㄎ");
		keyboardPhoneticTable.put("e", "ㄍ");
		keyboardPhoneticTable.put("f", "ㄑ");
		keyboardPhoneticTable.put("g", "ㄕ");
		keyboardPhoneticTable.put("h", "ㄘ");
		keyboardPhoneticTable.put("i", "ㄛ");
		keyboardPhoneticTable.put("j", "ㄨ");
		keyboardPhoneticTable.put("k", "ㄜ");
		keyboardPhoneticTable.put("l", "ㄠ");
		keyboardPhoneticTable.put("m", "ㄩ");
		keyboardPhoneticTable.put("n", "ㄙ");
		keyboardPhoneticTable.put("o", "ㄟ");
		keyboardPhoneticTable.put("p", "ㄣ");
		keyboardPhoneticTable.put("q", "ㄆ");
		keyboardPhoneticTable.put("r", "ㄐ");
		keyboardPhoneticTable.put("s", "ㄋ");
		keyboardPhoneticTable.put("t", "ㄔ");
		keyboardPhoneticTable.put("u", "ㄧ");
		keyboardPhoneticTable.put("v", "ㄒ");
		keyboardPhoneticTable.put("w", "ㄊ");
		keyboardPhoneticTable.put("x", "ㄌ");
		keyboardPhoneticTable.put("y", "ㄗ");
		keyboardPhoneticTable.put("z", "ㄈ");
		
	}
	
	/**
	 * Returns null when the key is absent, which includes every key before loadkeyboardTable has
	 * run.
	 */
	public String getRoot(String _kb_key){return (String)rootTable.get(_kb_key);}
	/**
	 * Converts the char to a one-character string before the lookup, so it matches only keys
	 * stored in that form.
	 */
	public String getRoot(char _kb_key){return (String)rootTable.get(String.valueOf(_kb_key));}
	public boolean isSendKey(String _kb_key){	return sendKeyTable.contains(_kb_key);	}
	public boolean isSendKey(char _kb_key){	return sendKeyTable.contains(String.valueOf(_kb_key));	}
	/**
	 * Covers VK_0 to VK_9 and VK_A to VK_Z. Each letter key code maps to its lowercase letter and
	 * each digit to the digit itself.
	 */
	void loadkeyboardTable() {

		rootTable.put(String.valueOf(KeyEvent.VK_0), "0");
		rootTable.put(String.valueOf(KeyEvent.VK_1), "1");
		rootTable.put(String.valueOf(KeyEvent.VK_2), "2");
		rootTable.put(String.valueOf(KeyEvent.VK_3), "3");
		rootTable.put(String.valueOf(KeyEvent.VK_4), "4");
		rootTable.put(String.valueOf(KeyEvent.VK_5), "5");
		rootTable.put(String.valueOf(KeyEvent.VK_6), "6");

		rootTable.put(String.valueOf(KeyEvent.VK_7), "7");
		rootTable.put(String.valueOf(KeyEvent.VK_8), "8");
		rootTable.put(String.valueOf(KeyEvent.VK_9), "9");

		rootTable.put(String.valueOf(KeyEvent.VK_A), "a");
		rootTable.put(String.valueOf(KeyEvent.VK_B), "b");
		rootTable.put(String.valueOf(KeyEvent.VK_C), "c");
		rootTable.put(String.valueOf(KeyEvent.VK_D), "d");
		rootTable.put(String.valueOf(KeyEvent.VK_E), "e");
		rootTable.put(String.valueOf(KeyEvent.VK_F), "f");
		rootTable.put(String.valueOf(KeyEvent.VK_G), "g");
		rootTable.put(String.valueOf(KeyEvent.VK_H), "h");
		rootTable.put(String.valueOf(KeyEvent.VK_I), "i");
		rootTable.put(String.valueOf(KeyEvent.VK_J), "j");
		rootTable.put(String.valueOf(KeyEvent.VK_K), "k");
		rootTable.put(String.valueOf(KeyEvent.VK_L), "l");
		rootTable.put(String.valueOf(KeyEvent.VK_M), "m");
		rootTable.put(String.valueOf(KeyEvent.VK_N), "n");
		rootTable.put(String.valueOf(KeyEvent.VK_O), "o");
		rootTable.put(String.valueOf(KeyEvent.VK_P), "p");
		rootTable.put(String.valueOf(KeyEvent.VK_Q), "q");
		rootTable.put(String.valueOf(KeyEvent.VK_R), "r");
		rootTable.put(String.valueOf(KeyEvent.VK_S), "s");
		rootTable.put(String.valueOf(KeyEvent.VK_T), "t");
		rootTable.put(String.valueOf(KeyEvent.VK_U), "u");
		rootTable.put(String.valueOf(KeyEvent.VK_V), "v");
		rootTable.put(String.valueOf(KeyEvent.VK_W), "w");
		rootTable.put(String.valueOf(KeyEvent.VK_X), "x");
		rootTable.put(String.valueOf(KeyEvent.VK_Y), "y");
		rootTable.put(String.valueOf(KeyEvent.VK_Z), "z");
	}
}
