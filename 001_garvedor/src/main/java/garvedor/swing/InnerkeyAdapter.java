package garvedor.swing;

/**
 * Key sibling of InnerMouseListener and InnerFoucsAdapter: Ctrl+Space shows the radix popup below
 * the caret and hands the keys to the IME panel, or hides it again and gives the keys back.
 */
class InnerkeyAdapter extends java.awt.event.KeyAdapter
{
    private javax.swing.text.JTextComponent mPane = null;

    public InnerkeyAdapter(javax.swing.text.JTextComponent pane)
    {
        mPane = pane;
    }


    @Override
    public void keyPressed(java.awt.event.KeyEvent e)
    {
        if (e.getKeyCode()!=java.awt.event.KeyEvent.VK_SPACE || !e.isControlDown())
            return;

        ImeInterface ime=(ImeInterface)mPane;
        mPane.removeKeyListener(ime.getIMEPanel());
        if (ime.isRadixVisible())
            ime.setRadixVisible(false);
        else {
            // With no working IME, the text area and password field fall back to the default one.
            int pos=Math.min(mPane.getCaret().getMark(), mPane.getCaret().getDot())*mPane.getFont().getSize();
            ime.showRadixPopupMenu(mPane, pos, mPane.getHeight());
            if (ime.getIMEPanel().getWorkingIme()!=-1)
                mPane.addKeyListener(ime.getIMEPanel());
            else
                ime.setRadixVisible(false);
        }
        e.consume();
    }
}
