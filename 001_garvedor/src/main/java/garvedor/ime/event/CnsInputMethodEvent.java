/*
 * Carries one CnsChar as an AWT event with id 0, and getChar returns it unchanged.
 */
package garvedor.ime.event;

import garvedor.CnsChar;

import java.awt.AWTEvent;

public class CnsInputMethodEvent extends AWTEvent
{
  private CnsChar _ch;
  public CnsInputMethodEvent(Object source, CnsChar ch)
  {
    super(source, 0);
    _ch=ch;
  }
  public CnsChar getChar()
  {
    return _ch;
  }
}
