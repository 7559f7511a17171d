package garvedor.swing;

/**
 * Marks the CNS text components (CnsJTextField, CnsJTextArea, CnsJPasswordField).
 */
public interface GarvedorTextInterface
{
}
