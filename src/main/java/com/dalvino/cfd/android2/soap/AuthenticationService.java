/*
 * Sends each authentication request through one SoapRequestSender, then checks the raw SoapObject
 * in handleAuthServerResponse before wrapping it in the matching response type. A null reply, or
 * one with an errorText property, becomes a CFDResponseEntityException whose message comes from
 * string resources on the root context. Session cookies live in the sender, so login clears them
 * first, and later calls on this instance reuse the cookies captured from the login reply until
 * clear resets them.
 */
package com.dalvino.cfd.android2.soap;

import android.content.Context;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.soap.mappings.CreateCFDTicketRequest;
import com.dalvino.cfd.android2.soap.mappings.CreateCFDTicketResponse;
import com.dalvino.cfd.android2.soap.mappings.GetCustomerDataRequest;
import com.dalvino.cfd.android2.soap.mappings.GetCustomerDataResponse;
import com.dalvino.cfd.android2.soap.mappings.KeepSessionAliveRequest;
import com.dalvino.cfd.android2.soap.mappings.LoginCustomerRequest;
import com.dalvino.cfd.android2.soap.mappings.LoginCustomerResponse;
import com.dalvino.cfd.android2.soap.mappings.LogoutCustomerRequest;
import com.dalvino.cfd.android2.soap.mappings.RequestIndexedTanRequest;
import com.dalvino.cfd.android2.soap.mappings.RequestIndexedTanResponse;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.Configuration;
import com.dalvino.cfd.android2.util.ConfigurationImpl;

import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for communication with the Elaxy authentication service.
 */
@EBean(scope = Scope.Singleton)
public class AuthenticationService {

	private static final String XCOM_ERROR_CODE = "errorCode";

	/**
	 * Only the presence of this property marks a failed reply; its text is never copied into the
	 * exception.
	 */
	private static final String XCOM_ERROR_TEXT = "errorText";

	private static final Logger LOG = LoggerFactory.getLogger(AuthenticationService.class.getSimpleName());

	/**
	 * Holds the session cookies, so every request method here must go through this one sender to
	 * stay in the same server session.
	 */
	@Bean
	protected SoapRequestSender soapRequestSender;

	@Bean(ConfigurationImpl.class)
	protected Configuration configuration;

	@RootContext
	protected Context context;

	/**
	 * Authentication service request method
	 */
	public LoginCustomerResponse sendElaxyLoginCustomerRequest(LoginCustomerRequest loginCustomerRequest) throws CFDResponseEntityException, Exception {
		if (LOG.isDebugEnabled()) {
			LOG.debug("sendElaxyLoginCustomerRequest before.");
		}
		// With the old cookies dropped, the sender captures the Set-Cookie headers of this login
		// reply as the new session instead of reusing the previous session's cookies.
		soapRequestSender.clear();
		if (LOG.isDebugEnabled()) {
			LOG.debug("sendElaxyLoginCustomerRequest soapRequestSender.clear.");
		}
		// A null reply passes this cast and is rejected by handleAuthServerResponse; a reply that
		// is not a SoapObject fails the cast with ClassCastException instead.
		SoapObject logonResponse = (SoapObject) soapRequestSender.sendElaxy(loginCustomerRequest);
		if (LOG.isDebugEnabled()) {
			LOG.debug("sendElaxyLoginCustomerRequest after.");
		}
		logonResponse = handleAuthServerResponse(logonResponse);
		return new LoginCustomerResponse(logonResponse);
	}

	/**
	 * Authentication service request method
	 */
	public RequestIndexedTanResponse sendElaxyRequestIndexedTanRequest(RequestIndexedTanRequest requestIndexedTanRequest) throws CFDResponseEntityException, Exception {
		SoapObject response = (SoapObject) soapRequestSender.sendElaxy(requestIndexedTanRequest);
		response = handleAuthServerResponse(response);

		return new RequestIndexedTanResponse(response);
	}

	/**
	 * Authentication service request method
	 */
	public GetCustomerDataResponse sendElaxyGetCustomerDataRequest(GetCustomerDataRequest getCustomerDataRequest) throws CFDResponseEntityException, Exception {
		if (LOG.isDebugEnabled()) {
			LOG.debug("sendElaxyGetCustomerDataRequest before.");
		}
		SoapObject response = (SoapObject) soapRequestSender.sendElaxy(getCustomerDataRequest);
		if (LOG.isDebugEnabled()) {
			LOG.debug("sendElaxyGetCustomerDataRequest after.");
			LOG.debug("handleAuthServerResponse before.");
		}
		response = handleAuthServerResponse(response);
		if (LOG.isDebugEnabled()) {
			LOG.debug("handleAuthServerResponse after.");
		}
		return new GetCustomerDataResponse(response);
	}

	/**
	 * Authentication service request method
	 */
	public CreateCFDTicketResponse sendElaxyCreateCFDTicketRequest(CreateCFDTicketRequest createCFDTicketRequest) throws CFDResponseEntityException, Exception {
		SoapObject response = (SoapObject) soapRequestSender.sendElaxy(createCFDTicketRequest);
		response = handleAuthServerResponse(response);

		return new CreateCFDTicketResponse(response);
	}

	/**
	 * Authentication service request method
	 */
	public void sendElaxyKeepSessionAliveRequest(KeepSessionAliveRequest keepSessionAliveRequest) throws CFDResponseEntityException, Exception {
		// The reply holds nothing for the caller, but it is still checked so that an empty or
		// error reply surfaces as an exception.
		SoapObject response = (SoapObject) soapRequestSender.sendElaxy(keepSessionAliveRequest);
		handleAuthServerResponse(response);
	}

	/**
	 * Authentication service request method
	 */
	public void sendElaxyLogoutCustomer(LogoutCustomerRequest logoutCustomerRequest) throws CFDResponseEntityException, Exception {
		// Cookies stay in the sender after logout; only clear or the next login drops them.
		SoapObject response = (SoapObject) soapRequestSender.sendElaxy(logoutCustomerRequest);
		handleAuthServerResponse(response);
	}

	/**
	 * Checks the type of response and throws an error if there is one
	 */
	private SoapObject handleAuthServerResponse(SoapObject responseObject) throws CFDResponseEntityException {

		String errorMsg = context.getString(R.string.response_failed);
		if (responseObject == null) {
			throw new CFDResponseEntityException(errorMsg);
		}
		// Any errorText property, whatever its value, rejects the reply with the same login error
		// text, so callers cannot tell server error kinds apart.
		if (responseObject.hasProperty(XCOM_ERROR_TEXT)) {
			throw new CFDResponseEntityException(context.getString(R.string.login_elaxy_error));
		}

		return responseObject;
	}

	/**
	 * Ends the cookie session without a server call; the next request goes out without cookies and
	 * captures fresh ones from its reply.
	 */
	public void clear() {
		soapRequestSender.clear();
	}

}
