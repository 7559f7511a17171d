package garvedor.ime.event;

import java.util.EventListener;

/**
 * Receives the characters an input method panel produces.
 */
public interface CnsInputMethodListener extends EventListener
{
	void CnsInputMethodTextChanged(CnsInputMethodEvent e);
}
