/*
 * Authenticates a user against a SOAP login service through Apache Axis. The constructor loads the
 * endpoint and timeout from the init bundle. sign() hashes the password, encodes the hash, wraps
 * it with the username in a LoginRequest and invokes the Login operation; getUserInfo() then
 * exposes the response. Each local failure stage writes its own negative code (-101 to -104) and a
 * message into the held response and returns false, so callers read getUserInfo() after sign() to
 * learn why.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

import java.net.URL;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import tw.gov.draradex.util.Encrypt;
import tw.gov.draradex.util.Hash;

public class Login
{
    private String LoginEndpoint = "";
    /**
     * Static, so the value read by the most recent constructor applies to every Login instance; in
     * seconds, multiplied by 1000 for the call.
     */
    private static int timeout = 30;  //  呼叫WebService的timeout時間。
    /**
     * Starts as an empty response so local failures have an object to record codes in; a completed
     * invoke replaces it with the server's object.
     */
    private LoginResponse loginResponse = new LoginResponse();

    /**
     * If the bundle cannot be loaded, the endpoint stays empty and is not a valid URL, so a later
     * sign() fails at call setup with -103.
     */
    public Login()
    {
        ResourceBundle resource = null;  // 負責讀取init.properties的變數。
        try
        {
            resource = ResourceBundle.getBundle("init");
        }
        catch (Exception e)
        {
            System.out.println("Login.Login() - 讀取init.properties失敗: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        //  以String#trim去除多餘的空白符號。
        LoginEndpoint = resource.getString("LoginEndpoint").trim();
        timeout = new Integer(resource.getString("timeout")).intValue();
    }

    //////////////////////////////////////////////////////
    //  登入認證。
    //////////////////////////////////////////////////////
    public boolean sign(String username, String passwordBefore)
    {
        //////////////////////////////////////////////////////
        //  將使用者輸入的密碼以SHA進行hash處理之後，再進行加密，
        //  然後再送出去進行登入認證。
        //////////////////////////////////////////////////////
        String passwordHash = null;  // 密碼經hash處理。
        String passwordEncrypt = null;  // 密碼經加密處理。
        try
        {
            // Hash.Digest receives the algorithm name SHA-1; any exception it throws becomes code
            // -101, and sign() stops before anything is sent.
            passwordHash = Hash.Digest(passwordBefore, "SHA-1");
        }
        catch(Exception e)
        {
            this.loginResponse.setResult(-101);
            this.loginResponse.setErrMsg("使用者的密碼進行hash時發生錯誤: " + e.getMessage());
            System.out.println("Login.sign() - 使用者的密碼進行hash時發生錯誤: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        try
        {
            // The encoded hash, not the raw password, is what goes into the LoginRequest; a
            // failure here records -102.
            passwordEncrypt = Encrypt.encode(passwordHash);
        }
        catch(Exception e)
        {
            this.loginResponse.setResult(-102);
            this.loginResponse.setErrMsg("使用者的密碼進行加密時發生錯誤: " + e.getMessage());
            System.out.println("Login.sign() - 使用者的密碼進行加密時發生錯誤: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        LoginRequest loginRequest = new LoginRequest(username, passwordEncrypt);
        //  初始化WebService。
        Service service = new Service();
        Call call = null;
        try
        {
            call = (Call)service.createCall();
            // A malformed endpoint URL or a failed createCall goes to the catch below and records
            // -103.
            call.setTargetEndpointAddress(new URL(LoginEndpoint));
            call.setTimeout(new Integer(1000*timeout));
            call.setOperationName("Login");
        }
        catch(Exception e)
        {
            this.loginResponse.setResult(-103);
            this.loginResponse.setErrMsg("連線到" + LoginEndpoint + "錯誤: " + e.getMessage());
            System.out.println("Login.sign() - 連線到" + LoginEndpoint + "錯誤: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        //  替LoginRequest.java註冊Serializer與Deserializer。
        QName xml = new QName("urn:Login", "LoginRequest");
        // Request and response bean mappings are both registered on this Call, so the LoginRequest
        // argument is serialized and the reply is deserialized as a LoginResponse.
        call.registerTypeMapping(LoginRequest.class,
                                 xml,
                                 new BeanSerializerFactory(LoginRequest.class, xml),
                                 new BeanDeserializerFactory(LoginRequest.class, xml));

        //  替LoginResponse.java註冊Serializer與Deserializer。
        QName xmlResponse = new QName("urn:Login", "LoginResponse");
        call.registerTypeMapping(LoginResponse.class,
                                 xmlResponse,
                                 new BeanSerializerFactory(LoginResponse.class, xmlResponse),
                                 new BeanDeserializerFactory(LoginResponse.class, xmlResponse));

        //  開始透過Web Service呼叫登入認證的服務。
        try
        {
            // Declares the single input parameter arg1 with the request type; invoke passes
            // loginRequest in that slot.
            call.addParameter( "arg1", xml, ParameterMode.IN);
            call.setReturnType(xmlResponse);
            loginResponse = (LoginResponse)call.invoke(new Object[]{loginRequest});
            //  釋放rpc call所所配置的物件。
            call = null;
            service = null;
        }
        catch(Exception e)
        {
            // invoke did not return, so -104 is written onto the response object held before the
            // call.
            this.loginResponse.setResult(-104);
            this.loginResponse.setErrMsg("呼叫WebService(" + LoginEndpoint + ")發生Exception: " + e.getMessage());
            System.out.println("Login.sign() - 呼叫WebService(" + LoginEndpoint + ")發生Exception: " + e.getMessage());
            e.printStackTrace();
            call = null;
            service = null;
            passwordHash = null;
            passwordEncrypt = null;
            xml = null;
            loginRequest = null;
            return false;
        }

        //  檢查呼叫登入認證的服務結果爲正還是負值。
        if(this.loginResponse.getResult() >= 0) return true;
        return false;
    }

    //////////////////////////////////////////////////////
    //  返回登入認證的執行結果。
    //////////////////////////////////////////////////////
    public LoginResponse getUserInfo()
    {
        // Returns the held object itself: the server's response after a completed invoke, or the
        // earlier object carrying a local failure code.
        return this.loginResponse;
    }
}
