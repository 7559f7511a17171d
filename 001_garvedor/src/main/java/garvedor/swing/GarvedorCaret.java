package garvedor.swing;

/**
 * Caret of the CNS text components. InnerMouseListener keeps isSelected true while mouse button 1
 * is held on the component.
 */
public class GarvedorCaret extends javax.swing.text.DefaultCaret
{
    public boolean isSelected=false;
}
