/*
 * Holds the server's answer to an upload as a result code, an error message and the time the
 * upload finished, each with a getter and a setter.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

/**
 * 上傳造字集之回應資料物件
 */
public class UploadResponse {

    /** 執行結果: 成功為零或正數, 失敗為負數 */
    private int result;
    private String errMsg;
    /** 上傳完成的時間 */
    private String modifyDate;

    /**
     * Until setResult is called, result is 0, which counts as success under the sign rule above.
     */
    public UploadResponse() {
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }
}
