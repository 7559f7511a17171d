/*
 * Holds a server's answer about character-set categories: a result code, an error message, an
 * array of category names and an array with the sets of each category. The setters store the
 * arrays as given and the getters return those same arrays, so a caller that changes a returned
 * array changes the stored one.
 */
package tw.gov.draradex.ShareCharSet.ServerCharSet;

/**
 * 伺服器端造字集分類資訊之回應資料物件
 */
public class CategoryResponse {

    /** 執行結果: 成功為零或正數, 失敗為負數 */
    private int result;
    private String errMsg;
    /** 所有造字集類別名稱 */
    private String[] allCategory;
    /** 各類別中的造字集, 以"@@@"串接的"帳號_簡要描述" */
    private String[] eachCategory;

    public CategoryResponse() {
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

    public void setAllCategory(String[] allCategory) {
        this.allCategory = allCategory;
    }

    public String[] getAllCategory() {
        return allCategory;
    }

    public void setEachCategory(String[] eachCategory) {
        this.eachCategory = eachCategory;
    }

    public String[] getEachCategory() {
        return eachCategory;
    }
}
