/*
 * Looks up the characters matching a radix through the "c_content" column of "t_changjei" in
 * "cns_db". The radix is first passed through org.seldeno.crypto.Changjei's input when InitSetup
 * reports the encoded database is in use.
 */
package garvedor.server.radix;

import garvedor.CnsString;
import garvedor.server.InitSetup;
import garvedor.server.connection.JDBCConnection;

public class Changjei implements RadixInterface {

    public CnsString RadixToString(String Radix) {
        String radix = getRadixForQuery(Radix);
        return JDBCConnection.queryCnsString(radix, "cns_db", "t_changjei", "c_content");
    }

    public String getRadixForQuery(String radix) {
        if (InitSetup.isUseChangjeiEncodedDB()) {
            org.seldeno.crypto.Changjei changjei = new org.seldeno.crypto.Changjei();
            return changjei.input(radix);
        }
        return radix;
    }
}
