/*
 * Input method that resolves typed radix strings to CNS characters by calling the remote getCNS
 * operation at the configured server URL and parsing its XML reply into a CnsString. getImeList
 * advertises the three supported input methods.
 */
package org.seldeno.ws;

import garvedor.CnsChar;
import garvedor.CnsString;
import garvedor.IME;
import garvedor.tools.MathTools;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WSIME extends IME {
	protected String url = null;
	
	public WSIME(String url) {
		super();
		this.url = url;
	}
	
	public void setServerURL(String url) {
		this.url = url;
	}
	
	public String getServerURL() {
		return this.url;
	}
	
	public Serializable queryObject(String url) {
		return null;
	}
	
	public CnsString RadixToString(String radix, String ime) {
		CnsString cnsString = new CnsString();
		try {
			// Changjei maps to radix type 1, Phonetic to 2, CNS to 3, and any other name to 0.
			String xml = CNSWS.ime_getCNS(url,(IME.Radix_Changjei.equals(ime)?1:(IME.Radix_Phonetic.equals(ime)?2:(IME.Radix_CNS.equals(ime)?3:0))),radix);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External entities are disabled before the server's reply is parsed.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(
				new ByteArrayInputStream(xml.getBytes())
			);
			
			Element root = doc.getDocumentElement();

			NodeList nChars = root.getElementsByTagName("char");
			for(int i=0;i<nChars.getLength();i++) {
				Element eChar = (Element)nChars.item(i);

				NodeList nCNS = eChar.getElementsByTagName("CNS");
				if(nCNS.getLength() > 0) {
					Element eCNS = (Element)nCNS.item(0);
					String sCNS = (eCNS.getFirstChild()!=null)?eCNS.getFirstChild().getNodeValue():null;
					if(sCNS != null) {
						// Each char element's first CNS child text is left-padded to eight hex
						// digits, so 14421 becomes 00014421; char elements without CNS text are
						// skipped.
						while(sCNS.length()<8) {
							sCNS = "0" + sCNS;
						}
						cnsString.add(new CnsChar(MathTools.hexToBytes(sCNS)));
					}
				}
			}
			return cnsString;
		} catch(Exception e) {
			e.printStackTrace(System.err);
		}
		return cnsString;
	}
	
	/**
	 * Each entry is a Hashtable with name and display keys, listed Changjei, Phonetic, CNS.
	 */
	public Vector getImeList() {
		Vector imeList = new Vector();
		Hashtable ime;

		ime = new Hashtable();
		ime.put("name", IME.Radix_Changjei);
		ime.put("display", IME.IME_Changjei);
		imeList.addElement(ime);

		ime = new Hashtable();
		ime.put("name", IME.Radix_Phonetic);
		ime.put("display", IME.IME_Phonetic);
		imeList.addElement(ime);

		ime = new Hashtable();
		ime.put("name", IME.Radix_CNS);
		ime.put("display", IME.IME_CNS);
		imeList.addElement(ime);
		
		return imeList;
	}
	
}
