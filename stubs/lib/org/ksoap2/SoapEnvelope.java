// Stand-in for ksoap2's org.ksoap2.SoapEnvelope: writes and reads the SOAP 1.1 Envelope frame
// (Header and Body); the body content itself is left to subclasses.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Stored but never read here: the envelope is always written in the SOAP 1.1 namespace,
     * whereas ksoap2 picks the envelope namespace from the version, using the SOAP 1.2 one for
     * VER12.
     */
    public int version;

    /** The request body content (what setOutputSoapObject was given). */
    public Object bodyOut;

    /** The parsed response body content: a SoapFault or the Body's first element. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the whole envelope. */
    public void write(XmlSerializer xs) throws IOException {
        xs.setPrefix("i", XSI);
        xs.setPrefix("d", XSD);
        xs.setPrefix("c", ENC);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        // The Header is always written empty here; ksoap2 writes the headerOut elements into it.
        xs.startTag(ENV, "Header");
        xs.endTag(ENV, "Header");
        xs.startTag(ENV, "Body");
        writeBody(xs);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
    }

    /** Writes the content of the Body element. */
    protected void writeBody(XmlSerializer xs) throws IOException {
    }

    /**
     * Reads a whole envelope; the parser must be namespace aware and not yet started. A Fault in
     * the Body becomes a SoapFault in bodyIn; otherwise parseBody reads the Body's first element.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        bodyIn = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                        bodyIn = readFault(parser);
                    } else {
                        bodyIn = parseBody(parser);
                    }
                    // Anything after the first element of the Body is skipped.
                    while (parser.nextTag() == XmlPullParser.START_TAG) {
                        skip(parser);
                    }
                }
                parser.require(XmlPullParser.END_TAG, ENV, "Body");
            } else {
                // Header content is dropped here, whereas ksoap2 keeps the Header's elements in
                // headerIn.
                skip(parser); // Header and anything else
            }
        }
        parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
    }

    /** Reads the element the parser stands on (START_TAG) up to its END_TAG. */
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        skip(parser);
        return null;
    }

    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                fault.faultcode = readText(parser);
            } else if ("faultstring".equals(name)) {
                fault.faultstring = readText(parser);
            } else if ("faultactor".equals(name)) {
                fault.faultactor = readText(parser);
            } else {
                skip(parser); // detail
            }
        }
        return fault;
    }

    /** Text content of a leaf element; leaves the parser on its END_TAG. */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return text.toString().trim();
    }

    /** Skips the element the parser stands on; leaves the parser on its END_TAG. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        readText(parser);
    }
}
