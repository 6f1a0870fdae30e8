// Stand-in for the back-end services the app talks to: a tiny XML writer and DOM helpers used by
// the gateway and SOAP parts of the back-end stand-in.
package cfdbackend;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds XML text by appending to one StringBuilder through chained calls, escaping text and
 * attribute values as it goes. It reads XML with namespace-aware DOM parsing that rejects DOCTYPE
 * declarations. Lookup helpers match child elements by local name, and child and childText give
 * null when no matching child exists.
 */
final class Xml {
    private final StringBuilder sb = new StringBuilder();

    /** Start tag; attributes as name/value pairs, null values are left out. */
    Xml open(String name, Object... attrs) { tag(name, attrs); sb.append('>'); return this; }

    Xml leaf(String name, Object... attrs) { tag(name, attrs); sb.append("/>"); return this; }

    Xml close(String name) { sb.append("</").append(name).append('>'); return this; }

    Xml text(String name, Object text) {
        sb.append('<').append(name).append('>').append(esc(String.valueOf(text)));
        return close(name);
    }

    Xml raw(String s) { sb.append(s); return this; }

    private void tag(String name, Object[] attrs) {
        sb.append('<').append(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(esc(val(attrs[i + 1]))).append('"');
            }
        }
    }

    @Override public String toString() { return sb.toString(); }

    static String val(Object o) {
        return o instanceof Double ? num((Double) o) : String.valueOf(o);
    }

    /** Plain decimal text without exponent or trailing zeros: 10000.0 gives "10000". */
    static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    static Element parse(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        return d.getDocumentElement();
    }

    static String name(Element e) { return e.getLocalName() != null ? e.getLocalName() : e.getTagName(); }

    /** Child elements with the given local name (all children for null). */
    static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<>();
        if (e == null) return out;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(name((Element) n)))) out.add((Element) n);
        }
        return out;
    }

    static Element child(Element e, String name) {
        List<Element> l = children(e, name);
        return l.isEmpty() ? null : l.get(0);
    }

    static String childText(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent().trim();
    }

    /** Attribute value or null when absent or empty. */
    static String attr(Element e, String name) {
        String v = e.getAttribute(name);
        return v == null || v.isEmpty() ? null : v;
    }
}
