/*
 * Holds either a plain text run or a named element with its value, as built by TagTokenizer.
 * ToString rebuilds the markup for an element, e.g. name "b" and value "x" give "<b>x</b>", and
 * returns the bare text otherwise.
 */
package garvedor.tools;

public class Tag {

    private String _name;
    private String _value;
    private boolean _isTag = false;

    public Tag() {
    }

    public Tag(String Value) {
        _value = Value;
    }

    public Tag(String Name, String Value) {
        _name = Name;
        _value = Value;
        _isTag = true;
    }

    public boolean IsTag() {
        return _isTag;
    }

    public String Name() {
        return _name;
    }

    public String Value() {
        return _value;
    }

    public String ToString() {
        if (_isTag) {
            return "<" + _name + ">" + _value + "</" + _name + ">";
        } else {
            return _value;
        }
    }
}
