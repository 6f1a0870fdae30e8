// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: an XML element with an ordered list
// of named properties (repeated names allowed). A property value is a String (or other plain
// value) when building a request, and a SoapObject or SoapPrimitive when read from a response.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    protected String namespace;

    protected String name;

    protected final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Adds a property without namespace. */
    public SoapObject addProperty(String name, Object value) {
        return addProperty(new PropertyInfo(name, null, value));
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /** Adds a nested object as a property named and namespaced like the object. */
    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(new PropertyInfo(soapObject.getName(), soapObject.getNamespace(), soapObject));
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /**
     * The value of the first property with this name.
     *
     * @throws RuntimeException if there is none (check with hasProperty first)
     */
    public Object getProperty(String name) {
        int index = indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(index).value;
    }

    /** Copies name, namespace and value of the property at index into the given info. */
    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        PropertyInfo p = properties.get(index);
        propertyInfo.name = p.name;
        propertyInfo.namespace = p.namespace;
        propertyInfo.value = p.value;
    }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).name != null && properties.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "name{a=1; b=2; }"; an object without properties (an empty element) gives "", its text.
     */
    @Override
    public String toString() {
        // An empty object prints as "" here, whereas ksoap2 often turns empty response elements
        // into objects that print as "anyType{}".
        if (properties.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}
