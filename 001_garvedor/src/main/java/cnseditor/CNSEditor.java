package cnseditor;

/**
 * An editor that opens the input-method frame on its server.
 */
public class CNSEditor
{
    public String host;
}
