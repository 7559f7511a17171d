/*
 * Turns typed keys into characters through a choice of input methods, shown on a three-row grid of
 * labels: the IME title and the radix typed so far, the candidate page, and a buffer of chosen
 * characters. keyTyped routes each key either to InputkeyTyped, which collects radix keys and asks
 * the radix server for candidates, or to SelectkeyTyped, which pages through candidates or moves
 * one into the buffer; clicks on titles and candidates reuse these paths. Enter, seen in
 * keyPressed, fires every buffered character as a CnsInputMethodEvent to the registered listeners.
 * The IME list is loaded once into static fields by checkInit, and setWorkingIme must choose an
 * IME before keys arrive.
 */
package garvedor.ime;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.Global;
import garvedor.IME;
import garvedor.ime.event.CnsInputMethodEvent;
import garvedor.ime.event.CnsInputMethodListener;
import garvedor.swing.CnsJLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class CnsImePanel extends JPanel implements KeyListener
{
	private Vector mInputMethodListeners;

	/**
	 * Loaded once by checkInit and shared by every panel; each element is a Hashtable for one IME,
	 * and an entry of exactly two keys (name and display) marks a radix-like IME while larger
	 * entries carry a table.
	 */
	private static Vector _ImeList = null;
	private static String[] _ImeNames = null;
	private int _WorkingIme = -1;
	/**
	 * Holds the raw typed keys in step with the radix labels of _Line1, both indexed by
	 * _line1_index.
	 */
	private char[] _code = new char[20];
	private int _line1_index = 0;
	/**
	 * _line2_index is the candidate just past the page on show and _line2_bindex the first
	 * candidate of that page.
	 */
	private int _line2_index = 0;
	private int _line2_bindex = 0;
	private int _line3_index = 0;

	private CnsString _candidate = new CnsString();
	private boolean _nextClear = false;

	private CnsJLabel[] _Title1 = new CnsJLabel[3];
	private CnsJLabel[] _Line1 = new CnsJLabel[20];
	private CnsJLabel[] _Line2 = new CnsJLabel[23];
	private CnsJLabel[] _Line3 = new CnsJLabel[23];

	private JTextComponent mPane;

	public void checkInit()
	{
		if(_ImeList==null) _ImeList = Global.getRadixServer().getImeList();
		if(_ImeNames==null) {
			_ImeNames = new String[_ImeList.size()];

			Enumeration e = _ImeList.elements();
			int i = 0;
			// Entries for the four built-in IMEs are stripped in place to name and display so that
			// later size checks treat them as radix-like; each entry still larger than two keys
			// gets an ImeNormal registered in ImeManager under its name.
			while(e.hasMoreElements()) {
				Hashtable ht = (Hashtable) e.nextElement();
				String name = (String) ht.get("name");

				// set default (IME not like as radix-like)
				if(IME.Radix_Phonetic.equals(name)) {
					ht.clear();
					ht.put("name", name);
					ht.put("display", IME.IME_Phonetic);
				}
				else if(IME.Radix_Changjei.equals(name)) {
					ht.clear();
					ht.put("name", name);
					ht.put("display", IME.IME_Changjei);
				}
				else if(IME.Radix_CNS.equals(name)) {
					ht.clear();
					ht.put("name", name);
					ht.put("display", IME.IME_CNS);
				}

				if(IME.Radix_EUC.equals(name)) {
					ht.clear();
					ht.put("name", name);
					ht.put("display", IME.IME_EUC);
				}

				_ImeNames[i] = (String)ht.get("display");

				if(ht.size()!=2) {
					ImeNormal ime = new ImeNormal((Hashtable)ht.get("radix_table"),
						(String)ht.get("sendkey"));
					ImeManager.addIme(name, ime);
				}
				i++;
			}
		}
	}

	public String[] getSupportedImeNames()
	{
		checkInit();
		return _ImeNames;
	}

	/**
	 * Labels are added in grid order, so row one holds three title labels then twenty radix
	 * labels, row two the candidate slots and row three the buffered chars.
	 */
	public CnsImePanel()
	{
		setVisible(true);
		setFocusable(false);

		setPreferredSize(new Dimension(20*22,60));
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(d.width-getWidth(), d.height-getHeight()-30);

		this.setLayout(new GridLayout(3,23));
		Font f = new Font("Dialog", Font.PLAIN, 18);

		for(int i=0; i<3; i++) {
			_Title1[i] = new CnsJLabel(new CnsString("　"), SwingConstants.CENTER);
			_Title1[i].setFont(f);
			add(_Title1[i]);

			_Title1[i].addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) { doIMEChange(e); }
			});
		}
		for(int i=0; i<20; i++) {
			_Line1[i] = new CnsJLabel(new CnsString("　"), SwingConstants.CENTER);
			_Line1[i].setFont(f);
			add(_Line1[i]);
		}
		for(int i=0; i<23; i++) {
			_Line2[i] = new CnsJLabel(new CnsString("　"), SwingConstants.CENTER);
			_Line2[i].setFont(f);
			add(_Line2[i]);

			_Line2[i].addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) { doSelectWord(e); }
			});
		}
		for(int i=0; i<23; i++) {
			_Line3[i] = new CnsJLabel(new CnsString("　"), SwingConstants.CENTER);
			_Line3[i].setFont(f);
			add(_Line3[i]);
		}

		addKeyListener(this);
	}

	public CnsImePanel(JTextComponent pane)
	{
		this();
		setParentTextComponent(pane);
	}

	/**
	 * Keeps the family and style of the given font but always uses size 18.
	 */
	public void setImeFont(Font font) {
		Font f = new Font(font.getFamily(), font.getStyle(), 18);
		for(int i=0; i<3; i++) _Title1[i].setFont(f);
		for(int i=0; i<20; i++) _Line1[i].setFont(f);
		for(int i=0; i<23; i++) _Line2[i].setFont(f);
		for(int i=0; i<23; i++) _Line3[i].setFont(f);
	}

	public Font getImeFont() { return _Title1[0].getFont(); }

	/**
	 * A pane that is itself a CnsInputMethodListener is registered, so chars committed with Enter
	 * reach it.
	 */
	public void setParentTextComponent(JTextComponent pane) {
		mPane = pane;
		if(pane instanceof CnsInputMethodListener)
			addCnsInputMethodListener((CnsInputMethodListener)pane);
	}

	public JTextComponent getParentTextComponent() { return mPane; }

	/**
	 * Detaches the panel as key listener from the pane captured at construction when its window
	 * closes or loses activation.
	 */
	class MyWindowAdapter extends WindowAdapter
	{
		private CnsImePanel mIme;
		private JTextComponent mPane;

		public MyWindowAdapter(CnsImePanel ime)
		{
			mIme = ime;
			mPane = mIme.getParentTextComponent();
		}

		public void windowClosing(WindowEvent e)
		{
			if(mPane!=null)
				mPane.removeKeyListener(mIme);
		}

		public void windowDeactivated(WindowEvent e)
		{
			if(mPane!=null)
				mPane.removeKeyListener(mIme);
		}
	}

  	/**
  	 * Takes a position in _ImeList and, unlike the String overload, also drops any candidates.
  	 */
  	public void setWorkingIme(int ime)
  	{
		checkInit();
		_WorkingIme = ime;
		UpdateIMEStatus();
		ClearRadix();
		ClearCandidate(true);
  	}

	/**
	 * Matches display names, not the name key; an unknown name leaves the working IME unchanged.
	 */
	public void setWorkingIme(String ImeName)
	{
		checkInit();

		int i=0;
		int ib = _ImeNames.length;
		for(i=0; i<ib; i++) {
			if(ImeName.equals(_ImeNames[i])) {
				_WorkingIme = i;
				break;
			}
		}

		UpdateIMEStatus();
		ClearRadix();
	}

  	public int getWorkingIme() { return _WorkingIme; }

	/**
	 * Copy-on-write: each change replaces the Vector, so fireCnsInputMethodEvent walks a snapshot
	 * that a concurrent add or remove cannot alter; duplicates are ignored.
	 */
	public synchronized void addCnsInputMethodListener(CnsInputMethodListener l) {
		Vector v = mInputMethodListeners == null ? new Vector(2) : (Vector) mInputMethodListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			mInputMethodListeners = v;
		}
	}

	public synchronized void removeCnsInputMethodListener(CnsInputMethodListener l) {
		if (mInputMethodListeners != null && mInputMethodListeners.contains(l)) {
			Vector v = (Vector) mInputMethodListeners.clone();
			v.removeElement(l);
			mInputMethodListeners = v;
		}
	}

	protected void fireCnsInputMethodEvent(CnsInputMethodEvent e) {
		if (mInputMethodListeners != null) {
			Vector listeners = mInputMethodListeners;
			int count = listeners.size();
			for (int ii = 0; ii < count; ii++)
				((CnsInputMethodListener) listeners.elementAt(ii)).CnsInputMethodTextChanged(e);
		}
	}

	// private function
	private void UpdateIMEStatus()
	{
		if(_WorkingIme<0) return;

		// The first three characters of the display name go one per title label; shorter names
		// leave full-width blanks.
		String Title = _ImeNames[_WorkingIme];
		_Title1[0].setText("　"); _Title1[1].setText("　"); _Title1[2].setText("　");

		if(Title.length()>0) _Title1[0].setText(Title.substring(0,1));
		if(Title.length()>1) _Title1[1].setText(Title.substring(1,2));
		if(Title.length()>2) _Title1[2].setText(Title.substring(2,3));
	}

	public void ClearRadix()
	{
		// Clears from the current index down to 0 inclusive, so the slot after the last radix is
		// blanked too.
		while(_line1_index>=0) {
			_code[_line1_index] = 0;
			_Line1[_line1_index--].setText("　");
		}
		_line1_index = 0;
	}

	/**
	 * With false only the labels are blanked and the candidate list and page position survive,
	 * which ShowWords needs to redraw.
	 */
	public void ClearCandidate(boolean ClearCandidate)
	{
		for(int i=0; i<23; i++) _Line2[i].setText("　");

		if(ClearCandidate) {
			_line2_index = 0;
			_line2_bindex = 0;
			_candidate = new CnsString();
		}
	}
	private void ClearBuffer()
	{
		while(_line3_index>=0) _Line3[_line3_index--].setText("　");
		_line3_index = 0;
	}

	private boolean FireEvent(CnsChar ch)
	{
		fireCnsInputMethodEvent(new CnsInputMethodEvent(this, ch));
		return true;
	}

	/**
	 * Needs setWorkingIme first, since elementAt throws for the initial -1. With candidates on
	 * show, a non-trigger IME sends every key to selection, while a trigger IME sends only digits
	 * there and lets other keys extend the radix.
	 */
	public void keyTyped(KeyEvent e)
	{
		char ch = e.getKeyChar();

		// input words or select word.
		Hashtable ht = (Hashtable) _ImeList.elementAt(_WorkingIme);
		boolean isTrigger = (ht.size()>2) ?
			(Integer.parseInt((String)ht.get("trigger"))>0) : false;

		// if have candidate. and key is input trigger or number.
		if(_candidate.length()>0 && (!isTrigger || (ch>='0'&&ch<='9'))) SelectkeyTyped(e);
		else InputkeyTyped(e);
	}

	private void SelectkeyTyped(KeyEvent e)
	{
		char inputChar = e.getKeyChar(); int index = -1;
		e.consume();

		// With more than ten candidates '!' and '<' page back and ' ', '"' and '>' page forward;
		// with ten or fewer they all commit the first candidate. '$' and '#' both show the first
		// page: from _line2_index 0 the backward shift gives -18, clamped to 0.
		switch(inputChar)
		{
			case '!': case '<':
				if(_candidate.length()>10) ShowWords(0);
				else index = 0;
				break;
			case ' ': case '"': case '>':
				if(_candidate.length()>10) ShowWords(1);
				else index = 0;
				break;
			case '$':
				_line2_index = 0;
				if(_candidate.length()>10) ShowWords(1);
				else index = 0;
				break;
			case '#':
				_line2_index = 0;
				if(_candidate.length()>10) ShowWords(0);
				else index = 0;
				break;
			// Escape leaves index at -1, so nothing is committed.
			case KeyEvent.VK_ESCAPE:
				ClearRadix();
				ClearCandidate(true);
				break;
			// '0' stands for the tenth slot and falls back to the first of the page when there is
			// none; digits 1 to 9 count from the page start the same way.
			case '0':
				index = ((_line2_bindex+9)<_candidate.length()) ? (_line2_bindex+9) : _line2_bindex;
				break;
			case '1': case '2': case '3': case '4': case '5':
			case '6': case '7': case '8': case '9':
				index	= _line2_bindex + inputChar - '1';
				if(index>=_candidate.length()) index = _line2_bindex;
				break;
			// Any other key commits the first candidate of the page.
			default:
				index = _line2_bindex;
		}

		// A full row three keeps the candidates until Enter empties it.
		if(index>=0 && _line3_index<_Line3.length) {
			CnsString cs = new CnsString();
			cs.add(_candidate.charAt(index));
			_Line3[_line3_index++].setCnsText(cs);

			// clear all
			ClearRadix();
			ClearCandidate(true);
		}
	}

	private void InputkeyTyped(KeyEvent e)
	{
		boolean flag = false;
		boolean noWordFlag = false;
		boolean isTrigger = false;
		String radix = "";
		String sIme = "";
		char inputChar = e.getKeyChar();

		AbstractIme ime = null;

		Hashtable ht = (Hashtable) _ImeList.elementAt(_WorkingIme);
		String name = (String)ht.get("name");
		sIme = name;
		isTrigger = false;

		// check for clean panel
		if(_nextClear) {
			_nextClear = false;
			ClearCandidate(true);
		}

		// not Radix-like table
		if(ht.size()!=2) {
			sIme = (String)ht.get("tb_name");
			isTrigger = Integer.parseInt((String)ht.get("trigger"))>0;
		}

		ime = ImeManager.getIme(name);
		// With no IME registered under this name the key stays unconsumed and nothing changes.
		if(ime!=null) {
			// Backspace removes the last radix, or when none is left the last buffered char; in
			// trigger mode the shorter radix is looked up again.
			if(inputChar=='\b' && (_line1_index>0 || _line3_index>0)) {
				if(_line1_index>0) {
					_Line1[--_line1_index].setText(" ");
					if(isTrigger) flag = true;
				}
				else if(_line3_index>0) _Line3[--_line3_index].setText(" ");
				e.consume();
			}
			else if(inputChar==KeyEvent.VK_ESCAPE && _line1_index>0) {
				ClearRadix();
				ClearCandidate(true);
				e.consume();
			}
			else if(inputChar==' ' && _candidate.length()==1 && _line3_index<_Line3.length) {
				_Line3[_line3_index++].setCnsText(_candidate);
				ClearRadix();
				ClearCandidate(true);
				e.consume();
			}
			else if(ime.isValidRadix(inputChar)) {
				e.consume();
				// A keymap entry containing T* ends the radix: the key is recorded only when text
				// comes before the marker, that text becoming the last radix label, and a lookup
				// follows either way.
				String r = ime.typedCharToRadixString(inputChar);
				int j = r.indexOf("T*");
				if(j>=0) flag = true;
				else {
					_code[_line1_index] = inputChar;
					_Line1[_line1_index++].setText(r);
					if(isTrigger) flag = true;
				}
				if(j>0) {
					r = r.substring(0,j);
					_code[_line1_index] = inputChar;
					_Line1[_line1_index++].setText(r);
				}
			}

			if(_line1_index==0 && isTrigger) ClearCandidate(true);
			// A lookup runs when a key asked for one or nineteen radix keys have gathered.
			if((flag || _line1_index>=19) && _line1_index>0) {
				// Table IMEs and Changjei look up by the raw typed keys, the other radix-like IMEs
				// by the radix texts shown in row one.
				if(ht.size()!=2 ||
					IME.Radix_Changjei.equals(sIme))
				{
					for(int i=0; i<_line1_index; i++) radix += _code[i];
				}
				else {
					for(int i=0; i<_line1_index; i++)
						radix += _Line1[i].getText();
				}

				if(isTrigger) {
					radix	+= "*"; // for trigger case not clear
					ClearCandidate(true);
				}

				// find radix
				_candidate = Global.getRadixServer().RadixToString(radix,sIme);

				// In trigger mode the radix stays after a lookup so later keys extend it.
				if(!isTrigger) ClearRadix();
				if(_candidate.length()>0) {
					// A single match from a non-trigger IME is committed directly while row three has room.
					if(_candidate.length()==1 && !isTrigger && _line3_index<_Line3.length)
						// don't show any word, send directly.
						{ _Line3[_line3_index++].setCnsText(_candidate);
										ClearCandidate(true);
						}
					// show words
					else ShowWords(1);
				}
				else noWordFlag = true;

				if(noWordFlag)
				{	_nextClear  = true;
						_Line2[0].setText("無"); _Line2[1].setText("此"); _Line2[2].setText("字");
				}

				return;
			}
		}
	}

	/**
	 * Fills row two with the page starting at _line2_index and leaves _line2_index just past it.
	 * Over ten candidates a page holds nine digit-char pairs between '<' and '>', otherwise up to
	 * ten labelled 1 to 9 and 0. dir 0 steps back 18 from the page end, the previous page's start;
	 * from the first of 25 candidates this gives -9, wrapping to 25 - 25 % 9 = 18, a last page of
	 * 7.
	 */
	private void ShowWords(int dir)
	{
		int start = 0;
		int ib = 10;
		CnsChar ch;
		CnsString s;

		if(_candidate.length()==0) return;
		ClearCandidate(false);

		// word odd shift
		if(dir==0) {
			_line2_index -= 18;
			if(_line2_index==-9) _line2_index =	_candidate.length()-_candidate.length()%9;
			else if(_line2_index<0) _line2_index = 0;
		}

		// Paging forward past the end wraps to the first page.
		if(_line2_index>=_candidate.length()) _line2_index = 0;
		_line2_bindex	= _line2_index;

		if(_candidate.length()>10) {
			_Line2[0].setText("<");
			start = 1;	ib = 9;
		}
		if((_line2_index+ib)>=_candidate.length()) ib = _candidate.length()-_line2_index;

		for(int i=1; i<=ib; i++) {
			ch = _candidate.charAt(_line2_index++);
			_Line2[start++].setText(Integer.toString(i%10));

			s = new CnsString();
			s.add(ch);
			_Line2[start++].setCnsText(s);
		}
		if(_candidate.length()>10) _Line2[19].setText(">");
	}

	/**
	 * Enter is caught on key press: each buffered char in row three is fired in order and the row
	 * emptied; with an empty row the key passes through.
	 */
	public void keyPressed(KeyEvent e) {
		char inputChar = e.getKeyChar();
		if (inputChar == '\n') {
			if (_line3_index > 0) {
				for(int i=0; i<_line3_index; i++) {
					FireEvent(_Line3[i].getCnsText().charAt(0));
					_Line3[i].setText("　");
				}
				_line3_index = 0;
				e.consume();
			}
		}
	}
	public void keyReleased(KeyEvent e) { }

	final void doIMEChange(MouseEvent e)
	{
		// change now_radix
		// update UI
		// clear after change
		if(++_WorkingIme>=_ImeList.size()) _WorkingIme = 0;

		ClearRadix();
		ClearCandidate(true);
		UpdateIMEStatus();
	}

	final void doSelectWord(MouseEvent e)
	{
		int ib =(_candidate.length()>10) ? 9 : 10;
		CnsJLabel label = (CnsJLabel) e.getSource();
		CnsString lText = label.getCnsText();
		char c = label.getText().charAt(0);

		// '<' and '>' page as typed; a candidate is typed as its digit
		if(c!='>' && c!='<' && _candidate.length() > 0) {
			// search selected word in candidate-words
			if((_line2_bindex+ib)>=_candidate.length()) ib = _candidate.length()-_line2_bindex;
			// The clicked char is looked up on the current page; slot i becomes digit '1' + i, and
			// the tenth slot, whose '1' + 9 is ':', becomes '0'.
			for(int i=0; i<ib; i++) {
				CnsChar ch = _candidate.charAt(_line2_bindex+i);
				if(ch.equals(lText.charAt(0))) {
					c = (char)('1' + i);
					if (c == ':') c = '0';
					break;
				}
			}
		}
		// Replaying the choice through keyTyped makes clicks follow the same selection and paging
		// rules as keys.
		keyTyped(new KeyEvent(label, e.getID(), e.getWhen(), e.getModifiers(), c, c));
	}
}
