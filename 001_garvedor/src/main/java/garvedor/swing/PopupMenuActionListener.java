package garvedor.swing;

/**
 * Items of the input-method menu: the action command is the input-method index, "-1" the system
 * input method. The panel takes the component's keys only while one of its own input methods works.
 */
class PopupMenuActionListener implements java.awt.event.ActionListener
{
    private javax.swing.text.JTextComponent mPane = null;

    public PopupMenuActionListener(javax.swing.text.JTextComponent pane)
    {
        mPane = pane;
    }


    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        ImeInterface ime=(ImeInterface)mPane;
        int index=Integer.parseInt(e.getActionCommand());
        ime.getIMEPanel().setWorkingIme(index);
        mPane.removeKeyListener(ime.getIMEPanel());
        if (index==-1) {
            ime.setRadixVisible(false);
            return;
        }

        // as InnerFoucsAdapter: listen for keys and show the radix popup below the caret
        mPane.addKeyListener(ime.getIMEPanel());
        int pos=Math.min(mPane.getCaret().getMark(), mPane.getCaret().getDot())*mPane.getFont().getSize();
        ime.showRadixPopupMenu(mPane, pos, mPane.getHeight());
    }
}
