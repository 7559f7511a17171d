package garvedor.swing;

/**
 * A text component fed by a CnsImePanel: the input-method menu and the radix popup holding the
 * panel.
 */
public interface ImeInterface
{
    public garvedor.ime.CnsImePanel getIMEPanel();

    public boolean isIMEVisible();

    public void setIMEVisible(boolean Visible);

    public boolean isRadixVisible();

    public void setRadixVisible(boolean Visible);

    public void showIMEPopupMenu(java.awt.Component c, int x, int y);

    public void showRadixPopupMenu(java.awt.Component c, int x, int y);
}
