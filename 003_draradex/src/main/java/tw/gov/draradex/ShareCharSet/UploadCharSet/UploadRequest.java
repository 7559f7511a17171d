/*
 * Carries one upload of a user's character set: an action, the user name, the short description,
 * the category and seven byte arrays of file contents. It is a plain holder with no checks. The
 * all-arguments constructor fills every field, and each getter returns exactly what was stored,
 * with arrays kept by reference rather than copied.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

public class UploadRequest {

    /** 動作 */
    private String action;
    /** 使用者名稱 */
    private String username;
    /** 上傳的造字集簡要描述 */
    private java.lang.String description;
    /** 造字集類別 */
    private String category;
    /** 造字集檔案Byte陣列*/
    private byte[] CHAJEI;
    /**
     * Like CHAJEI, this array and the five below hold raw bytes; none is checked for null or
     * length in this class.
     */
    private byte[] EUDCLOG;
    private byte[] EUDCKAIEUF;
    private byte[] EUDCKAITTF;
    private byte[] EUDCMINGEUF;
    private byte[] EUDCMINGTTF;
    private byte[] PHON;

    /**
     * Leaves every field null until the setters are called.
     */
    public UploadRequest() {
    }

    /**
     * The arguments must follow the field order exactly.
     */
    public UploadRequest(String action, String username, java.lang.String description, String category,
        byte[] CHAJEI, byte[] EUDCLOG, byte[] EUDCKAIEUF, byte[] EUDCKAITTF, byte[] EUDCMINGEUF,
        byte[] EUDCMINGTTF, byte[] PHON) {

        this.action = action;
        this.username = username;
        this.description = description;
        this.category = category;
        // The arrays are assigned as given, so later changes the caller makes to an array show
        // through the getters.
        this.CHAJEI = CHAJEI;
        this.EUDCLOG = EUDCLOG;
        this.EUDCKAIEUF = EUDCKAIEUF;
        this.EUDCKAITTF = EUDCKAITTF;
        this.EUDCMINGEUF = EUDCMINGEUF;
        this.EUDCMINGTTF = EUDCMINGTTF;
        this.PHON = PHON;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setCHAJEI(byte[] CHAJEI) {
        this.CHAJEI = CHAJEI;
    }

    public byte[] getCHAJEI() {
        return CHAJEI;
    }

    public void setEUDCLOG(byte[] EUDCLOG) {
        this.EUDCLOG = EUDCLOG;
    }

    public byte[] getEUDCLOG() {
        return EUDCLOG;
    }

    public void setEUDCKAIEUF(byte[] EUDCKAIEUF) {
        this.EUDCKAIEUF = EUDCKAIEUF;
    }

    public byte[] getEUDCKAIEUF() {
        return EUDCKAIEUF;
    }

    public void setEUDCKAITTF(byte[] EUDCKAITTF) {
        this.EUDCKAITTF = EUDCKAITTF;
    }

    public byte[] getEUDCKAITTF() {
        return EUDCKAITTF;
    }

    public void setEUDCMINGEUF(byte[] EUDCMINGEUF) {
        this.EUDCMINGEUF = EUDCMINGEUF;
    }

    public byte[] getEUDCMINGEUF() {
        return EUDCMINGEUF;
    }

    public void setEUDCMINGTTF(byte[] EUDCMINGTTF) {
        this.EUDCMINGTTF = EUDCMINGTTF;
    }

    public byte[] getEUDCMINGTTF() {
        return EUDCMINGTTF;
    }

    public void setPHON(byte[] PHON) {
        this.PHON = PHON;
    }

    public byte[] getPHON() {
        return PHON;
    }
}
