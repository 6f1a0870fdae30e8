// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive: a leaf element read from a
// response; toString() gives its text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    /**
     * ksoap2's constructor also takes the namespace and name; this one keeps only the text.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
