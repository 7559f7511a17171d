/*
 * Splits a hex string into 8-character tokens where the next pair is "00" and 8 characters remain,
 * and into 2-character tokens otherwise. For example, "0012345641" yields "00123456" then "41"; a
 * trailing odd character is never returned.
 */
package garvedor.tools;

import java.util.Enumeration;

public class CnsHex8Tokenizer implements Enumeration {

    private int _index = 0;
    private int _bound = 0;
    private String _source = null;

    public CnsHex8Tokenizer(String Source) {
        _source = Source;
        _bound = Source.length();
    }

    public boolean hasMoreElements() {
        return (_index + 1) < _bound;
    }

    public Object nextElement() {
        String r = "";

        if ((_index + 7) < _bound && _source.charAt(_index) == '0' && _source.charAt(_index + 1) == '0') {
            r = _source.substring(_index, _index + 8);
            _index += 8;
        } else if ((_index + 1) < _bound) {
            r = _source.substring(_index, _index + 2);
            _index += 2;
        }
        return r;
    }
}
