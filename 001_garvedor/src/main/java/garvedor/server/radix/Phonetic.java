/*
 * Looks up the characters matching a radix through the "p_content" column of "t_phonetic" in
 * "cns_db". The radix is first converted by org.seldeno.crypto.Phonetic when InitSetup enables the
 * encoded database.
 */
package garvedor.server.radix;

import garvedor.CnsString;
import garvedor.server.InitSetup;
import garvedor.server.connection.JDBCConnection;

public class Phonetic implements RadixInterface {

    public CnsString RadixToString(String Radix) {
        String radix = getRadixForQuery(Radix);
        return JDBCConnection.queryCnsString(radix, "cns_db", "t_phonetic", "p_content");
    }

    public String getRadixForQuery(String radix) {
        if (InitSetup.isUsePhoneticEncodedDB()) {
            org.seldeno.crypto.Phonetic phonetic = new org.seldeno.crypto.Phonetic();
            return phonetic.input(radix);
        }
        return radix;
    }
}
