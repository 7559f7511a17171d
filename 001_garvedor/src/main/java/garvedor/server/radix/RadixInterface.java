package garvedor.server.radix;

import garvedor.CnsString;

/**
 * A radix table on the server: turns a radix into the characters it stands for.
 */
public interface RadixInterface {

    CnsString RadixToString(String Radix);

    String getRadixForQuery(String radix);
}
