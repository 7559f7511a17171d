/*
 * Opens a web address in a browser and never throws to its caller.
 */
package tw.gov.draradex.util;

import java.awt.Desktop;
import java.net.URI;

import org.apache.log4j.Logger;

/**
 * BrowserControl類別：以使用者的瀏覽器開啟網頁
 *
 */
public class BrowserControl {

	private static Logger logger = Logger.getLogger(BrowserControl.class);

	/**
	 * 以預設瀏覽器開啟網址，可用java.awt.Desktop時使用之，否則呼叫xdg-open；失敗時僅記錄錯誤
	 *
	 * @param url 網址
	 */
	public static void displayURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				// The array form of exec passes the URL to xdg-open as one argument, so spaces in
				// it are not split.
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
			}
		} catch (Throwable e) {
			// Catching Throwable also covers a malformed address rejected by new URI and a missing
			// xdg-open; in every case the failure is only logged.
			logger.error("無法開啟瀏覽器(" + url + "): " + e.getMessage());
		}
	}
}
