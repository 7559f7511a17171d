package com.lanvofen.cns;

/**
 * One word picked in the input-method frame, as IMEInputAreaFrame.getC fills it.
 */
public class CNSWord
{
    public String PicName;
    public String Unicode;
    public String Big5Code;
    public String PicPath;
    public String CNSCodeHex5;
    public String CNSCodeHex6;
    public String UnicodeWord;

    public String toString()
    {
        return UnicodeWord + "(" + CNSCodeHex6 + ")";
    }
}
