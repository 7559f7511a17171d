/*
 * Holds a compiled pattern with its input so callers can collect all matches at once.
 */
package tw.gov.draradex.util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SearchText Class
 *
 */
public class SearchText {
	
	Pattern pattern = null;
	Matcher matcher = null;
	
	String inputStr = "";
	
	/**
	 * 建構子
	 * 
	 * @param regPat 規則運算式
	 * @param str 輸入字串
	 */
	public SearchText(String regPat, String str) {
		pattern = Pattern.compile(regPat);
		inputStr = str;
		matcher = pattern.matcher(inputStr);
	}
	
	/**
	 * 回傳搜尋結果(vect型態)
	 * 
	 * @return Vector
	 */
	public Vector getResults() {
		Vector result = new Vector();
		
		boolean matchesFlag = matcher.find();
		while (matchesFlag) {
			// Group 0 and every capturing group are appended per match, so the Vector is flat.
			// With one group, two matches yield four elements.
			for (int i=0; i<=matcher.groupCount(); i++) {
				result.add(matcher.group(i));
			}
			
			// Stops once a match ends at the input's end; otherwise the search resumes where the
			// last match ended.
			if ((matcher.end()+1) > inputStr.length()) break;
			
			matchesFlag = matcher.find(matcher.end());
		}
		
		return result;
	}
	
	/**
	 * 回傳搜尋結果(最後一筆)
	 * 
	 * @return String
	 */
	public String getLastResult() {
		return getResults().lastElement().toString();
	}
}
