/*
 * Static helpers that convert bytes and ints to and from hex text, join byte arrays and read bytes
 * as unsigned. Hex output is always lowercase.
 */
package garvedor.tools;

/**
 * 數學轉換處理工具
 */
public final class MathTools {

    /**
     * 將單一Byte轉換成16進位字串(Hex)。
     * @param In 欲轉換的Byte
     * @return 傳回16進位點陣Hex代碼。
     */
    public static String byteToHex(byte In) {
        // Adding 256 forces exactly three hex digits, so the first can be cut off: 0x0A gives 266,
        // "10a", then "0a"; -1 gives 511, "1ff", then "ff".
        String r = Integer.toHexString((0xff & In) + 256);
        return r.substring(1, 3);
    }

    /**
     * 將Bytes轉換成16進位字串(Hex)。
     * @param In 欲轉換的Bytes。
     * @return 傳回16進位點陣Hex代碼。
     */
    public static String bytesToHex(byte[] In) {
        int ib = In.length;
        String r = "";

        for (int i = 0; i < ib; i++) {
            r += byteToHex(In[i]);
        }
        return r;
    }

    /**
     * 將單一16進位字串(Hex)轉換成Byte。
     * @param Hex 16進位字串(Hex)。
     * @return 傳回轉換成的單一Byte。
     */
    public static byte hexToByte(String Hex) {
        // Values from 128 to 255 wrap to negative bytes, e.g. "ff" gives -1.
        return (byte) Integer.parseInt(Hex, 16);
    }

    /**
     * 將16進位字串(Hex)轉換成Bytes。
     * @param Hex 16進位字串(Hex)。
     * @return 傳回轉換成的Bytes。
     */
    public static byte[] hexToBytes(String Hex) {
        int ib = Hex.length();
        // Each pair fills one byte; with an odd length the last substring call throws, since it
        // sits outside the try.
        byte[] r = new byte[ib / 2];
        String temp;
        int j = 0;

        for (int i = 0; i < ib; i += 2, j++) {
            temp = Hex.substring(i, i + 2);
            try {
                r[j] = (byte) Integer.parseInt(temp, 16);
            } catch (Exception e) {
                // A pair that is not hex becomes 0 instead of failing the whole conversion.
                r[j] = 0;
            }

        }
        return r;
    }

    /**
     * 將整數轉換成16進位字串(Hex)。
     * @param In 欲轉換的整數。
     * @param digi 採取的長度。
     * @return 傳回轉換成的16進位字串(Hex)。
     */
    public static String intToHex(int In, int digi) {
        String r = Integer.toHexString(In);
        // Pads with zeros on the left or keeps only the last digi digits: (255, 4) gives "00ff"
        // and (0x12345, 4) gives "2345". Negative numbers start from eight digits, so (-1, 4)
        // gives "ffff".
        while (r.length() < digi) {
            r = "0" + r;
        }
        if (r.length() > digi) {
            r = r.substring(r.length() - digi, r.length());
        }

        return r;
    }

    public static byte[] concatByteArray(byte[] In1, byte[] In2) {
        int s1 = In1.length, s2 = In2.length;
        byte[] r = new byte[s1 + s2];

        System.arraycopy(In1, 0, r, 0, s1);
        System.arraycopy(In2, 0, r, s1, s2);
        return r;
    }

    /**
     * 將單一Byte轉換模擬無號的整數。
     * @param In 欲轉換的Byte。
     * @return 傳回轉換後的模擬無號整數。
     */
    public static int byteToUnsigned(byte In) {
        // Masking keeps the low 8 bits as a non-negative int, e.g. -1 becomes 255.
        return 0xff & In;
    }

}
