/*
 * Holds a login's user name and password as two strings. They are set either through the
 * two-argument constructor or through the setters; the no-argument constructor leaves both null.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

/**
 * 登入認證之請求資料物件
 */
public class LoginRequest {

    /** 使用者名稱 */
    private String username;
    /** 經hash及加密處理後的密碼 */
    private String password;

    public LoginRequest() {
    }

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
