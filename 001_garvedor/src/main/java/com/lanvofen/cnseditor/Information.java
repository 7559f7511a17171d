package com.lanvofen.cnseditor;

/**
 * The input-method server the frame talks to, set when the frame opens.
 */
public class Information
{
    public static String host;
}
