/*
 * Wraps a SoapObject in a SOAP 1.1 envelope, posts it to the authentication server URL, which is
 * read from configuration on every call, and returns the parsed response body. The instance keeps
 * the cookies from the first reply that sets any and sends them with each later request until
 * clear resets them. A SoapFault result is turned into a SoapException.
 */
package com.dalvino.cfd.android2.soap;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.dalvino.cfd.android2.util.Configuration;
import com.dalvino.cfd.android2.util.ConfigurationImpl;

import java.util.LinkedList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends SOAP requests to the Elaxy authentication server URL from the configuration.
 */
@EBean
public class SoapRequestSender {

	public static final String REQUEST_ROOT_NAMESPACE_ELAXY = "mobilecfdapp.flatex.elaxy.com";

	public static final String COOKIE_HEADER_KEY = "Set-Cookie";

	private static final Logger LOG = LoggerFactory.getLogger(SoapRequestSender.class.getSimpleName());

	@Bean(ConfigurationImpl.class)
	protected Configuration configuration;

	/**
	 * Null means no session yet, so send tries to capture cookies from the next reply; once the
	 * list is filled, it is sent unchanged with every call.
	 */
	private List<Object> cookieHeaderList = null;

	public Object sendElaxy(SoapObject soapObject) throws Exception {

		final SoapSerializationEnvelope envelope = getEnvelope();
		return send(soapObject, envelope);
	}

	private Object send(SoapObject requestSoapObject, SoapSerializationEnvelope envelope) throws Exception {

		if (LOG.isDebugEnabled()) {
			LOG.debug("send before.");
		}
		// Plain envelope: no .NET encoding style and no xsi type attributes on the request
		// elements.
		envelope.dotNet = false;
		envelope.setAddAdornments(false);

		envelope.setOutputSoapObject(requestSoapObject);
		envelope.implicitTypes = true;
		envelope.avoidExceptionForUnknownProperty = true;

		String serverURL = configuration.getAuthenticationServerUrlElaxy();

		final HttpTransportSE androidHttpTransport = new HttpTransportSE(serverURL);
		if (LOG.isTraceEnabled()) {
			// The transport records requestDump and responseDump only in debug mode, and the trace
			// output below reads them.
			androidHttpTransport.debug = true;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("send before call, cookie set: " + (cookieHeaderList != null));
		}

		// The SOAP action is empty.
		final List<HeaderProperty> headerList = androidHttpTransport.call("", envelope, cookieHeaderList);

		// Keep the session cookies of the first response for the following requests
		if (cookieHeaderList == null) {
			// For example, a first reply with two Set-Cookie headers yields two request headers
			// named cookie with the same values, while a reply with none leaves the list null, so
			// the next reply is examined again.
			for (HeaderProperty headerProperty : headerList) {

				final String headerKey = headerProperty.getKey();
				if (COOKIE_HEADER_KEY.equals(headerKey)) {
					final String headerValue = headerProperty.getValue();

					final HeaderProperty headerPropertyObj = new HeaderProperty("cookie", headerValue);

					if (cookieHeaderList == null) {
						cookieHeaderList = new LinkedList<Object>();
					}
					cookieHeaderList.add(headerPropertyObj);
				}
			}
		}

		if (LOG.isTraceEnabled()) {
			LOG.trace("SOAP request: {}", androidHttpTransport.requestDump);
			LOG.trace("SOAP response: {}", androidHttpTransport.responseDump);
		}

		Object result = envelope.getResponse();
		if (result instanceof SoapFault) {
			SoapFault fault = (SoapFault) result;
			throw new SoapException(fault.faultcode + ": " + fault.faultstring);
		}

		return result;
	}

	private SoapSerializationEnvelope getEnvelope() {
		return new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}

	public void clear() {
		cookieHeaderList = null;
	}

}
