// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SoapObject
// request as the Body content and reads the response element back into SoapObjects.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true, properties without a namespace are written in their parent's namespace. */
    public boolean dotNet;

    /** When false, text properties carry xsi:type="xsd:string". */
    public boolean implicitTypes;

    /** Kept for the callers; every response property is kept, so unknown ones never fail. */
    public boolean avoidExceptionForUnknownProperty;

    /** When true, the request element carries id="o0" and c:root="1". */
    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /**
     * The response: a SoapFault if the Body held a Fault; otherwise the single child of the
     * response element, a Vector of its children if it has several, or null if it has none.
     */
    public Object getResponse() {
        // Here a Fault is returned; ksoap2's getResponse throws the SoapFault held in bodyIn
        // instead, so callers there see it as an exception.
        if (!(bodyIn instanceof SoapObject)) {
            return bodyIn; // SoapFault, SoapPrimitive or null
        }
        SoapObject response = (SoapObject) bodyIn;
        int count = response.getPropertyCount();
        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return response.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < count; i++) {
            all.add(response.getProperty(i));
        }
        return all;
    }

    @Override
    protected void writeBody(XmlSerializer xs) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject request = (SoapObject) bodyOut;
            String ns = nonNull(request.getNamespace());
            xs.startTag(ns, request.getName());
            if (addAdornments) {
                xs.attribute("", "id", "o0");
                xs.attribute(ENC, "root", "1");
            }
            writeProperties(xs, request);
            xs.endTag(ns, request.getName());
        }
    }

    private void writeProperties(XmlSerializer xs, SoapObject parent) throws IOException {
        PropertyInfo p = new PropertyInfo();
        for (int i = 0; i < parent.getPropertyCount(); i++) {
            parent.getPropertyInfo(i, p);
            String ns = p.namespace;
            if (ns == null) {
                ns = dotNet ? nonNull(parent.getNamespace()) : "";
            }
            xs.startTag(ns, p.name);
            if (p.value == null) {
                xs.attribute(XSI, "nil", "true");
            } else if (p.value instanceof SoapObject) {
                writeProperties(xs, (SoapObject) p.value);
            } else {
                if (!implicitTypes) {
                    xs.attribute(XSI, "type", xs.getPrefix(XSD, true) + ":string");
                }
                xs.text(p.value.toString());
            }
            xs.endTag(ns, p.name);
        }
    }

    /**
     * An element with child elements becomes a SoapObject holding them in order; a leaf with
     * text a SoapPrimitive; an empty leaf an empty SoapObject (whose toString() is "").
     */
    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes are ignored here and every leaf stays text, whereas ksoap2 reads xsi:type
        // through its type mappings into typed values and resolves href references to multiRef
        // elements.
        String ns = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String childNs = parser.getNamespace();
                String childName = parser.getName();
                object.addProperty(new PropertyInfo(childName, childNs, parseBody(parser)));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (object != null) {
            return object;
        }
        if (text.toString().trim().isEmpty()) {
            return new SoapObject(ns, name);
        }
        return new SoapPrimitive(text.toString());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
