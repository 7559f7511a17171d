package garvedor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A chinese Input method.
 * * A radix represents a chinese character in a specified encoding scheme.
 * The radix of a string is a sequence of radixes separated by certain delimiter.
 * The RadixToString method changes a radix sting into its original chinese character string.
 * * The client can change the URL of servlet after creating the IME object by using the setServerURL method.
 * * There are 4 default radixes : Phonetic, Changjei, CNS, EUC
 */
public class IME {

    public static String Radix_Phonetic = "Phonetic";
    public static String Radix_Changjei = "Changjei";
    public static String Radix_CNS = "CNS";
    public static String Radix_EUC = "EUC";

    public static String IME_Phonetic = "注音";
    public static String IME_Changjei = "倉頡";
    public static String IME_CNS = "CNS";
    public static String IME_EUC = "EUC";

    private String _url = "http://localhost:8080/CNS_Swing/radixservlet";

    private static final String[] ACCEPTED_CLASSES = {
        "java.lang.Object", "java.lang.String", "java.lang.Number",
        "java.lang.Integer", "java.lang.Long", "java.lang.Short",
        "java.lang.Byte", "java.lang.Character", "java.lang.Boolean",
        "java.util.Vector", "java.util.Hashtable"
    };

    /**
     * Constructor
     */
    public IME() {}

    /**
     * Constructor
     * @param url String
     */
    public IME(String url) {
        this._url = url;
    }

    /**
     * Set the IME server URL.
     *
     * @param url Server url.
     */
    public void setServerURL(String url) {
        this._url = url;
    }

    /**
     * Get the IME server URL.
     * @return String
     */
    public String getServerURL() {
        return this._url;
    }

    /**
     * Query a serializable object.
     *
     * @param urlString Url
     * @return Serializable
     */
    public Serializable queryObject(String urlString) {
        Serializable r = null;
        InputStream in = null;
        ObjectInputStream oIn = null;

        GarvedorLogger.info("IME:queryObject:urlString:" + urlString);

        try {
            URL reqURL = new URL(urlString);
            URLConnection con = reqURL.openConnection();
            con.setUseCaches(false);

            // 送出http query
            in = con.getInputStream();
            oIn = new ObjectInputStream(in) {
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                    if (!isAcceptedClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(),
                            "Unexpected serialized class");
                    return super.resolveClass(desc);
                }
            };

            // 接收CnsString物件
            r = (Serializable) oIn.readObject();
            in.close();

        } //end try
        catch (Exception e) {
            GarvedorLogger.error("RadixBroker:requestCNSObj ClassNotFoundException:");
            if (Global.IsDebug)
                e.printStackTrace();
        } //end catch
        finally {
            try {
                if (in != null)
                    in.close();
            } //end try
            catch (IOException e1) {}
            //end catch
        } //end finally
        return r;
    }

    private static boolean isAcceptedClass(String name) {
        String n = name;
        if (n.startsWith("[")) {
            while (n.startsWith("["))
                n = n.substring(1);
            if (n.length() == 1)
                return true;
            if (n.startsWith("L") && n.endsWith(";"))
                n = n.substring(1, n.length() - 1);
        }
        if (n.startsWith("garvedor."))
            return true;
        for (int i = 0; i < ACCEPTED_CLASSES.length; i++) {
            if (ACCEPTED_CLASSES[i].equals(n))
                return true;
        }
        return false;
    }

    /**
     * Input a radix, return the corresponding CNS-String.
     *
     * The query URL is http://yourserver/context/radixservlet?Action=requestCnsString&Radix=radix&IME=imeName
     *
     * @param radix
     * @param imeName
     * @return CNS-String
     */
    public CnsString RadixToString(String radix, String imeName) {
        String urlString = this._url + "?Action=requestCnsString" +
                           "&Radix=" + java.net.URLEncoder.encode(radix, java.nio.charset.StandardCharsets.UTF_8) + // re-decoded with cns_db's CharSet
                           "&IME=" + imeName;
        CnsString r = (CnsString) this.queryObject(urlString);
        if (r == null)
            r = new CnsString();
        return r;
    }

    /**
     * Get the IME name list.
     * Each IME name is a hashtable consisting of "name, display".
     *
     * The query URL is http://yourserver/context/radixservlet?Action=queryImeList.
     * @return Vector
     */
    public Vector getImeList() {
        String urlString = this._url + "?Action=queryImeList";

        Vector r = (Vector) this.queryObject(urlString);

        if (r == null) { // Using default radix list
            r = new Vector();
            Hashtable ht = new Hashtable();
            ht.put("name", Radix_Phonetic);
            ht.put("display", IME_Phonetic);
            r.addElement(ht);

            ht = new Hashtable();
            ht.put("name", Radix_Changjei);
            ht.put("display", IME_Changjei);
            r.addElement(ht);

            ht = new Hashtable();
            ht.put("name", Radix_CNS);
            ht.put("display", IME_CNS);
            r.addElement(ht);

            ht = new Hashtable();
            ht.put("name", Radix_EUC);
            ht.put("display", IME_EUC);
            r.addElement(ht);
        }
        return r;
    }

    /**
     * Transform the Input string name to its Radix name.
     *
     * @param name String
     * @return Radix name
     */
    public static String Ime2Radix(String name) {
        if (IME_Changjei.equals(name))
            return Radix_Changjei;
        else if (IME_Phonetic.equals(name))
            return Radix_Phonetic;
        else if (IME_CNS.equals(name))
            return Radix_CNS;
        else if (IME_EUC.equals(name))
            return Radix_EUC;
        else
            return "";
    }

    /**
     * Transform the Radix name to its Input string name.
     *
     * @param name String
     * @return  Input string name
     */
    public static String Radix2Ime(String name) {
        if (IME.Radix_Changjei.equals(name))
            return IME_Changjei;
        else if (Radix_Phonetic.equals(name))
            return IME_Phonetic;
        else if (Radix_CNS.equals(name))
            return IME_CNS;
        else if (Radix_EUC.equals(name))
            return IME_EUC;
        else
            return "";
    }

}
