/*
 * Holds the response of a char-set download: an int result code, an error message, a description,
 * and one byte array per named field. `DownloadCharSet` reads only `getResult` and `getErrMsg`,
 * and shows a dialog when the result is not 0. The all-fields constructor and the setters store
 * the array references they receive. The getters return those same arrays, so changes to an array
 * are seen by every holder.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

/**
* 下載使用者造字集之回應資料物件
*/
public class DownloadResponse {  
	/**
	 * `DownloadCharSet` shows an error dialog only when this is not 0.
	 */
	private int result;
	private String errMsg;
	private String description;
	private byte[] CHAJEI;
	private byte[] EUDCLOG;
	private byte[] EUDCKAIEUF;
	private byte[] EUDCKAITTF;
	private byte[] EUDCMINGEUF;
	private byte[] EUDCMINGTTF;
	private byte[] PHON;
	private byte[] info;

// Default Constructor
	public DownloadResponse() {}
    
// 設定所有欄位的建構子
	public DownloadResponse(int result, String errMsg, String description, 
							byte[] CHAJEI, byte[] EUDCLOG, 
							byte[] EUDCKAIEUF, byte[] EUDCKAITTF,
							byte[] EUDCMINGEUF, byte[] EUDCMINGTTF,
							byte[] PHON, byte[] info) {
		this.result = result;
		this.errMsg = errMsg;
		this.description = description;
		// Each array is stored by reference, not copied, so later changes the caller makes to it
		// show through the getters.
		this.CHAJEI = CHAJEI;
		this.EUDCLOG = EUDCLOG;
		this.EUDCKAIEUF = EUDCKAIEUF;
		this.EUDCKAITTF = EUDCKAITTF;
		this.EUDCMINGEUF = EUDCMINGEUF;
		this.EUDCMINGTTF = EUDCMINGTTF;
		this.PHON = PHON;
		this.info = info;    
	}

// 設定Result
	public void setResult(int result) {
		this.result = result;
	}
	
// 取得Result
	public int getResult() {
		return this.result;
	}

// 設定錯誤訊息
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
// 取得錯誤訊息
	public String getErrMsg() {
		return this.errMsg;
	}
    
// 設定描述
	public void setDescription(String description) {
		this.description = description;
	}
	
// 取得描述
	public String getDescription() {
		return this.description;
	}

// 設定 CHAJEI
	public void setCHAJEI(byte[] CHAJEI){
		this.CHAJEI = CHAJEI;
	}
	
// 取得 CHAJEI
	public byte[] getCHAJEI() {
		return this.CHAJEI;
	}
	
// 設定 EUDCLOG
	public void setEUDCLOG(byte[] EUDCLOG){
		this.EUDCLOG = EUDCLOG;
	}
	
// 取得 EUDCLOG
	public byte[] getEUDCLOG() {
		return this.EUDCLOG;
	}

	// 設定 EUDCKAIEUF
	public void setEUDCKAIEUF(byte[] EUDCKAIEUF){
		this.EUDCKAIEUF = EUDCKAIEUF;
	}
	
// 取得 EUDCKAIEUF
	public byte[] getEUDCKAIEUF() {
		return this.EUDCKAIEUF;
	}
	
// 設定 EUDCKAITTF
	public void setEUDCKAITTF(byte[] EUDCKAITTF){
		this.EUDCKAITTF = EUDCKAITTF;
	}
	
// 取得 EUDCKAITTF
	public byte[] getEUDCKAITTF() {
		return this.EUDCKAITTF;
	}
	
// 設定 EUDCMINGEUF
	public void setEUDCMINGEUF(byte[] EUDCMINGEUF){
		this.EUDCMINGEUF = EUDCMINGEUF;
	}
	
// 取得 EUDCMINGEUF
	public byte[] getEUDCMINGEUF() {
		return this.EUDCMINGEUF;
	}
    
// 設定 EUDCMINGTTF
	public void setEUDCMINGTTF(byte[] EUDCMINGTTF){
		this.EUDCMINGTTF = EUDCMINGTTF;
	}
	
// 取得 EUDCMINGTTF
	public byte[] getEUDCMINGTTF() {
		return this.EUDCMINGTTF;
	}

// 設定 PHON
	public void setPHON(byte[] PHON){
		this.PHON = PHON;
	}
	  
// 取得 PHON
	public byte[] getPHON() {
		return this.PHON;
	}
	
// 設定 info
	public void setInfo(byte[] info) {
		this.info = info;
	}
	
// 取得 info
	public byte[] getInfo() {
		return this.info;
	}
}
