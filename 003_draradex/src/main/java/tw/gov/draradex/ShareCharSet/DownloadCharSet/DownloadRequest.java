/*
 * Holds the two strings of a request to download a user's character set, the user name and the
 * sync time; both stay null until their setters are called.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

/**
* 下載使用者造字集之請求資料物件
*/
public class DownloadRequest {
	/** 使用者名稱 */
	private String username;
	/** 同步時間, 互動下載時為空字串 */
	private String syncTime;

// Default Constructor
	public DownloadRequest() {}

// 設定使用者名稱
	public void setUsername(String username) {
		this.username = username;
	}

// 取得使用者名稱
	public String getUsername() {
		return this.username;
	}

// 設定同步時間
	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

// 取得同步時間
	public String getSyncTime() {
		return this.syncTime;
	}
}
