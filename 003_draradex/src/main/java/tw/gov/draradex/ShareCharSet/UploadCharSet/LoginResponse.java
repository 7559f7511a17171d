/*
 * Holds the server's answer to a login: a result code, an error message, and the category,
 * description and last upload time of the user's shared set, each with a getter and a setter.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

/**
 * 登入認證之回應資料物件
 */
public class LoginResponse {

    /** 執行結果: 0 尚未分享過造字集, 1001 已分享過, 負值為錯誤 */
    private int result;
    private String errMsg;
    /** 使用者所分享造字集的類別 */
    private String category;
    /** 使用者所分享造字集的簡要描述 */
    private String description;
    /** 最近一次上傳造字集的時間 */
    private String modifyDate;

    /**
     * Until setResult is called, result is 0, which under the rule above reads as a user who has
     * not shared a set yet.
     */
    public LoginResponse() {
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

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }
}
