package com.lanvofen.cnseditor;

import java.awt.Panel;

/**
 * The input area of the input-method frame.
 */
public class IMEInputAreaPanel extends Panel
{
}
