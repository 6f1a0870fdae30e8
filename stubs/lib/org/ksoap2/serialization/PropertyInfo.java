// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo: name, namespace and value of one
// property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;

    public String namespace;

    public Object value;

    public PropertyInfo() {
    }

    public PropertyInfo(String name, String namespace, Object value) {
        this.name = name;
        this.namespace = namespace;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
