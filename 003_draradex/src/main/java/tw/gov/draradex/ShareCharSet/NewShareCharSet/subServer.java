/*
 * Serves one client connection: it reads a single request, sends back either the raw bytes of a
 * named file from the download home or a version listing, then closes the socket. The request text
 * is split on ':'. A second part that contains no path separator and names an existing file is
 * sent as-is, while "GetTime" returns "name:timeMillis,length|" for the update files. When the
 * handler finishes, it sets a flag that the owner can poll through getClose.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import tw.gov.draradex.util.FileIO;

public class subServer implements Runnable {
	private String FullServerPath;
	private NewVerSetting AppSet;

	private Socket Client = null;

	/**
	 * Becomes true once the socket has been closed, so getClose reports that this handler has
	 * finished.
	 */
	private boolean isClose = false;

	private static Logger logger = Logger.getLogger(subServer.class);

	public subServer(Socket client, NewVerSetting setting) {
		this.Client = client;
		this.AppSet = setting;
		// The trailing slash lets request names be appended directly.
		this.FullServerPath = AppSet.getDownloadHomePath() + "/";
		this.isClose = false;
	}

	/**
	 * 讀取用戶端的請求，回傳要求的檔案內容，或在收到 GetTime 時回傳各造字檔的時間與長度。
	 */
	public void run() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = new byte[10 * 1024];
		String strFileName[] = null;
		try {
			is = Client.getInputStream();
			os = Client.getOutputStream();
		} catch (Exception e) {

		}

		long len = 0;
		try {
			// Only one read is made, so the request must arrive in a single chunk of at most 10240
			// bytes.
			baos.write(buffer, 0, is.read(buffer));
			baos.close();
			strFileName = (new String(baos.toByteArray())).split(":");

			// The request must have exactly two ':'-separated parts, and names containing '\' or
			// '/' are ignored, so only files directly inside the home directory are served.
			if (strFileName.length == 2 && strFileName[1].indexOf("\\") < 0 && strFileName[1].indexOf("/") < 0) {
				if ((new File(FullServerPath + strFileName[1])).exists()) {
					byte[] outBuffer = FileIO.readFromFile(FullServerPath + strFileName[1]);
					logger.info("subServer.run() - 傳送資料給IP:" + Client.getInetAddress().getHostAddress() + " 檔案:" + FullServerPath + strFileName[1]);
					os.write(outBuffer);
					outBuffer = null;
				} else if (strFileName[1].equalsIgnoreCase("GetTime")) {
					StringBuffer listTime = new StringBuffer();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String strTmp = "";

					// Covers every AllFiles entry except the last one, and each entry is followed
					// by "|".
					for (int o = 0; o < AppSet.AllFiles.length - 1; o++) {
						if ((new File(FullServerPath + AppSet.AllFiles[o])).exists()) {
							long newTime = (new File(FullServerPath + AppSet.AllFiles[o])).lastModified();
							// Cut to whole seconds, matching the second-level comparisons in
							// ShowVersion.
							newTime = (newTime / 1000) * 1000;
							len = (new File(FullServerPath + AppSet.AllFiles[o])).length();

							listTime.append(AppSet.AllFiles[o] + ":" + newTime + "," + len);
							logger.info("subServer.run() - 傳送檔案資訊給IP:" + Client.getInetAddress().getHostAddress() + " 檔名:" + AppSet.AllFiles[o] + " 版本:" + sdf.format(new Date(newTime)) + " 長度：" + len);
						} else {
							logger.error(AppSet.AllFiles[o] + " not exist!!");
							// A missing file is sent with time 0 and length 0.
							strTmp = AppSet.AllFiles[o] + ":0";
							listTime.append(strTmp + ",0");
						}
						if (o != AppSet.AllFiles.length - 1) {
							listTime.append("|");
						}
					}
					os.write(listTime.toString().getBytes());
					sdf = null;
					listTime = null;
				}
			}
			is.close();
			os.close();

		} catch (Exception e) {
			logger.error("subServer.run() - 傳送資料錯誤:" + e.getMessage());
			e.printStackTrace();
			System.out.println("subServer.run() - 傳送資料錯誤:" + e.getMessage());
		}
		// Runs even after a send error, so the socket is always closed and the flag is set.
		try {
			Client.close();
			this.setClose(true);
		} catch (Exception e) {
		}
		buffer = null;
		strFileName = null;
		is = null;
		os = null;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	public boolean getClose() {
		return this.isClose;
	}
}
