/*
 * A focus listener for the garvedor text components: on focus gain it forces left alignment and,
 * when an IME is working, hooks the IME panel's key listener and shows the radix popup. On focus
 * loss it restores the alignment and, unless focus moved to a JWindow, hides both popups and
 * unhooks the panel.
 */
package garvedor.swing;

class InnerFoucsAdapter extends java.awt.event.FocusAdapter {
    private javax.swing.text.JTextComponent component;
    /**
     * The field's own alignment, saved on focus gain and restored on focus loss.
     */
    private int _alignment;

    public InnerFoucsAdapter(javax.swing.text.JTextComponent c) {
        component=c;
    }


    @Override
    public void focusGained(java.awt.event.FocusEvent e) {
        ImeInterface ime=null;
        // keep text fields left-aligned while focused; the old alignment is restored on focus loss
        if (component instanceof javax.swing.JTextField) {
            javax.swing.JTextField field=(javax.swing.JTextField)component;
            _alignment=field.getHorizontalAlignment();
            field.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        }

        if (component instanceof ImeInterface)
            ime=(ImeInterface)component;

        if (component instanceof GarvedorTextInterface && ime!=null){

            // an IME is active: listen for keys and show the radix popup below the caret
            if (!ime.isRadixVisible() && !ime.isIMEVisible() && ime.getIMEPanel().getWorkingIme()!=-1) {
                component.addKeyListener(ime.getIMEPanel());
                // The x position is approximated as the selection start times the font size; with
                // start 3 and size 12 the popup appears at x 36.
                int pos=Math.min(component.getCaret().getMark(), component.getCaret().getDot())*component.getFont().getSize();
                ime.showRadixPopupMenu(component, pos, component.getHeight());
            }
        }
    }


    @Override
    public void focusLost(java.awt.event.FocusEvent e) {
        ImeInterface ime=null;
        if (component instanceof javax.swing.JTextField) {
            javax.swing.JTextField field=(javax.swing.JTextField)component;
            field.setHorizontalAlignment(_alignment);
        }

        if (component instanceof ImeInterface) {
            ime=(ImeInterface)component;
            java.awt.Component c=e.getOppositeComponent();
            // Focus moving into a JWindow leaves the popups and key listener in place.
            if (!(c instanceof javax.swing.JWindow)) {
                ime.setIMEVisible(false);
                ime.setRadixVisible(false);
                component.removeKeyListener(ime.getIMEPanel());
            }
        }
    }
}
