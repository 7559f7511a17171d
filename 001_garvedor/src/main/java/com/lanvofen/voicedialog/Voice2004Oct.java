package com.lanvofen.voicedialog;

/**
 * Declares an empty public class with no fields or methods.
 */
public class Voice2004Oct 
{
}
