package com.lanvofen.cns;

/**
 * An applet whose words can be read aloud.
 */
public interface VoiceTTSBoard
{
    void SpeechCNS();

    String getCNSCodeHex5();
}
