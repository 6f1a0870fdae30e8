// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a SOAP envelope over
// java.net.HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private static final int DEFAULT_TIMEOUT_MS = 20000;

    protected final String url;

    protected final int timeout;

    /** When true, requestDump and responseDump keep the last request and response body. */
    public boolean debug;

    public String requestDump;

    public String responseDump;

    /**
     * Only this constructor here; ksoap2 also offers ones taking a timeout or a proxy.
     */
    public HttpTransportSE(String url) {
        this.url = url;
        this.timeout = DEFAULT_TIMEOUT_MS;
    }

    /**
     * Sends the envelope's request and reads the reply into it (envelope.bodyIn, a SoapFault if
     * the reply is a Fault, also for HTTP status >= 400).
     *
     * @param soapAction value of the SOAPAction header (null is sent as "")
     * @param envelope the request; receives the response
     * @param headers HeaderProperty request headers to add, or null
     * @return the response headers, one HeaderProperty per header line, in the order received
     * @throws IOException on connection problems, or an HTTP status >= 400 without a Fault body
     */
    public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope, List<?> headers)
            throws IOException, XmlPullParserException {
        byte[] request = createRequestData(envelope);
        requestDump = debug ? new String(request, StandardCharsets.UTF_8) : null;
        responseDump = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("User-Agent", "ksoap2-stand-in");
            connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            // Always the SOAP 1.1 content type here; ksoap2 sends application/soap+xml for VER12
            // envelopes.
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty hp = (HeaderProperty) header;
                    connection.addRequestProperty(hp.getKey(), hp.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            List<HeaderProperty> responseHeaders = new ArrayList<HeaderProperty>();
            for (int i = 0;; i++) {
                String key = connection.getHeaderFieldKey(i);
                String value = connection.getHeaderField(i);
                if (key == null && value == null) {
                    break;
                }
                if (key != null) { // index 0 is the status line
                    responseHeaders.add(new HeaderProperty(canonicalName(key), value));
                }
            }

            // No Accept-Encoding is sent and the body is read as is, whereas ksoap2 asks for gzip
            // and unpacks gzip replies.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            byte[] response = readAll(in);
            if (debug) {
                responseDump = new String(response, StandardCharsets.UTF_8);
            }

            try {
                parseResponse(envelope, response);
            } catch (XmlPullParserException e) {
                if (status >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + status, e);
                }
                throw e;
            }
            // A plain IOException here; ksoap2 throws HttpResponseException, an IOException
            // subclass that carries the status code.
            if (status >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            return responseHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] createRequestData(SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
        xs.setOutput(bytes, "UTF-8");
        envelope.write(xs);
        xs.flush();
        return bytes.toByteArray();
    }

    private static void parseResponse(SoapEnvelope envelope, byte[] response)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(response), null);
        envelope.parse(parser);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Header names are case-insensitive; they are handed on in the usual form, e.g. "Set-Cookie". */
    private static String canonicalName(String key) {
        StringBuilder name = new StringBuilder(key.length());
        boolean upper = true;
        for (char c : key.toCharArray()) {
            name.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upper = c == '-';
        }
        return name.toString();
    }
}
