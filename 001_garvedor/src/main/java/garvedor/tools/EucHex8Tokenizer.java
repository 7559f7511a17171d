/*
 * Upper-cases a hex string and splits it into 8-character tokens where the next pair is "8E" and 8
 * characters remain, and into 2-character tokens otherwise. For example, "8ea1b2c341" yields
 * "8EA1B2C3" then "41"; an odd last character is dropped.
 */
package garvedor.tools;

import java.util.Enumeration;

public class EucHex8Tokenizer implements Enumeration{
    private int _index = 0;
    private int _bound = 0;
    private String _source = null;

    public EucHex8Tokenizer(String Source) {
        _source = Source.toUpperCase();
        _bound = Source.length();
    }

    public boolean hasMoreElements() {
        return (_index + 1) < _bound;
    }

    public Object nextElement(){
        String r = "";

        if((_index + 7) < _bound && _source.charAt(_index) == '8'&&_source.charAt(_index+1)=='E'){
            r = _source.substring(_index,_index+8);
            _index+=8;
        }else if((_index+1)<_bound){
            r = _source.substring(_index,_index+2);
            _index+=2;
        }
        return r;
    }

}
