/*
 * A mouse listener for the garvedor text components. A right click shows the IME-choice menu, and
 * any other click shows the radix popup when an IME is working. Left press and any release set and
 * clear the isSelected flag on a GarvedorCaret.
 */
package garvedor.swing;

class InnerMouseListener extends java.awt.event.MouseAdapter
{
    private javax.swing.text.JTextComponent mPane = null;

    public InnerMouseListener(javax.swing.text.JTextComponent pane)
    {
        mPane = pane;
    }


    @Override
    public void mouseClicked(java.awt.event.MouseEvent e)
    {
        // The component must implement ImeInterface, or this cast throws.
        ImeInterface ime=(ImeInterface)mPane;
        if (e.getButton()==java.awt.event.MouseEvent.BUTTON3){
            mPane.requestFocus(true);
            // The IME panel stops receiving keys while the choice menu is open.
            mPane.removeKeyListener(ime.getIMEPanel());
            ime.setRadixVisible(false);
            ime.showIMEPopupMenu(mPane, e.getX(), e.getY());
            ime.setRadixVisible(false);
        }
        else {
            if (ime.getIMEPanel().getWorkingIme()!=-1) {
                // Placed at the selection start times the font size, so offset 2 at size 14 gives
                // x 28.
                int pos=Math.min(mPane.getCaret().getMark(), mPane.getCaret().getDot())*mPane.getFont().getSize();
                ime.showRadixPopupMenu(mPane, pos, mPane.getHeight());
            }
        }
    }


    @Override
    public void mousePressed(java.awt.event.MouseEvent e) {
        if (e.getButton()==java.awt.event.MouseEvent.BUTTON1) {
            javax.swing.text.Caret c=mPane.getCaret();
            if (c instanceof GarvedorCaret) {
                GarvedorCaret ac=(GarvedorCaret)c;
                // Set while the left button is held; any button release clears it.
                ac.isSelected=true;
            }
        }
    }


    @Override
    public void mouseReleased(java.awt.event.MouseEvent e)
    {
            javax.swing.text.Caret c=mPane.getCaret();
            if (c instanceof GarvedorCaret) {
                GarvedorCaret ac=(GarvedorCaret)c;
                ac.isSelected=false;
            }
    }
}
