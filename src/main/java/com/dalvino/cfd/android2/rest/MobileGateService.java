/*
 * Connects the app to its back ends: a SOAP authentication service that takes a customer through
 * login, indexed TAN, customer data and ticket creation, a REST mobile gate that carries trading,
 * account and quote requests as CFDRequest posts, and Flatex endpoints. The Elaxy steps must run
 * in that order: each sends the session context that loginCustomer stored in the shared ElaxyData,
 * and the ticket also needs the account number from getCustomerData. An hourly keep-alive runs
 * from customer login until the ticket is created or data is cleared. login() picks the gate URL
 * and interceptors, and a successful reply sets the connected flag that gates every other post
 * through the synchronized doPost. doPost lets up to ten consecutive failures pass quietly, then
 * either shows a connection error dialog whose dismissal opens the login screen or throws a
 * CFDResponseEntityException.
 */
package com.dalvino.cfd.android2.rest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.googlecode.androidannotations.api.Scope;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.data.ElaxyData;
import com.dalvino.cfd.android2.parser.FlatexDemoLoginResponse;
import com.dalvino.cfd.android2.parser.FlatexHotStock;
import com.dalvino.cfd.android2.parser.FlatexHotStocksResponse;
import com.dalvino.cfd.android2.parser.FlatexInstrument;
import com.dalvino.cfd.android2.parser.FlatexInstrumentsResponse;
import com.dalvino.cfd.android2.soap.AuthenticationService;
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
import com.dalvino.cfd.android2.ui.CFDActivity;
import com.dalvino.cfd.android2.ui.LoginActivity;
import com.dalvino.cfd.android2.ui.LoginActivity_;
import com.dalvino.cfd.android2.ui.demoregistration.DemoRegistrationItem;
import com.dalvino.cfd.android2.ui.demoregistration.FlatexDemoRegistrationResponse;
import com.dalvino.cfd.android2.ui.dialogs.CustomAlertDialog;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;
import com.dalvino.cfd.android2.util.Configuration;
import com.dalvino.cfd.android2.util.ConfigurationImpl;
import com.dalvino.cfd.android2.util.EnumDialogDismissAction;
import com.dalvino.cfd.android2.util.EnumLoginType;
import com.dalvino.cfd.android2.util.Keys;
import com.dalvino.cfd.android2.util.NotificationDialogManager;
import com.dalvino.cfd.android2.util.Utils;
import com.dalvino.cfd.android2.util.cryptor.Cryptor;
import com.dalvino.cfd.android2.xml.request.CFDRequest;
import com.dalvino.cfd.android2.xml.request.InstXml;
import com.dalvino.cfd.android2.xml.request.LoginXml;
import com.dalvino.cfd.android2.xml.request.LogoutXml;
import com.dalvino.cfd.android2.xml.request.PingXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.DataGenRefreshXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqPriceHistoryXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesInstXml;
import com.dalvino.cfd.android2.xml.request.datagenrefresh.ReqQuotesXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.DataOwnModifyXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderCancelXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderCreateXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.OrderXml;
import com.dalvino.cfd.android2.xml.request.dataownmodify.PositionCloseXml;
import com.dalvino.cfd.android2.xml.request.dataownrefresh.DataOwnRefreshXml;
import com.dalvino.cfd.android2.xml.request.dataownrefresh.ReqAccountInfoXml;
import com.dalvino.cfd.android2.xml.request.dataownrefresh.ReqOpenOrdersXml;
import com.dalvino.cfd.android2.xml.request.dataownrefresh.ReqOpenPositionsXml;
import com.dalvino.cfd.android2.xml.request.dataownrefresh.ReqPnLHistoryXml;
import com.dalvino.cfd.android2.xml.response.CFDResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * A single instance is shared app-wide, so the connected flag, failure counter, keep-alive timer
 * and rest template interceptors set here are seen by every caller.
 */
@EBean(scope = Scope.Singleton)
public class MobileGateService implements DialogInterface.OnDismissListener {

	private static final Logger LOG = LoggerFactory.getLogger(MobileGateService.class.getSimpleName());

	/**
	 * Used by getResponseString to decode Flatex response bodies.
	 */
	private static final String CHARSET = "utf-8";
	/**
	 * Header read from the mobile gate login reply; its first value becomes the cookie sent on
	 * later requests.
	 */
	private static final String RESPONSE_COOKIE_HEADER = "Set-Cookie";
	/**
	 * Ten seconds, used as both connect and read timeout, and only when the gate URL uses https.
	 */
	private static final int TIMEOUT = 1000 * 10;
	/**
	 * One hour between keep-alive calls (3600 × 1000 ms).
	 */
	private static final int ELAXY_KEEP_ALIVE_TIMER = 3600 * 1000;

	/* Here you can see how many requests in a row should fail
	 * before a login alert show up.
	 * Every successful request resets the failed requests to 0.
	 */
	private static final int MAX_FAILED_REQUESTS = 10;

	/**
	 * Built on the first requestAllOpenPositions call and reused on every later call, since that
	 * request has no parameters.
	 */
	private CFDRequest requestAllOpenPositions;

	/**
	 * Gate for doPost: while false, every non-login post returns null without reaching the
	 * network. Set true only by a successful login, cleared by logout, session expiry or a
	 * connection-type failure.
	 */
	private volatile boolean isConnected = false;

	/**
	 * Consecutive failures of posts made while connected; reset in login and whenever doPost
	 * reaches its response check, including replies that carry an error code.
	 */
	private AtomicInteger failedRequests;
	/**
	 * Written under the object lock by setCurrentActivity but read without it, hence volatile.
	 */
	private volatile CFDActivity currentActivity;

	/**
	 * A yyyy-MM-dd string set once in init when the static-date setting is on, then written into
	 * each created order's valid date.
	 */
	private String fakeCreateOrderDate;
	/**
	 * When true, each printout call dumps the request or response XML through Utils.verboseXml.
	 */
	private boolean printOutXml = false;

	public MobileGateRequestObservable getRequestObservable() {
		return requestObservable;
	}

	/**
	 * Rest client for the mobile gate; login sets its root URL and interceptor chain, and every
	 * doPost goes through its post method.
	 */
	@RestService
	MobileGateServiceAPI mgService;

	/**
	 * Shared by the instrument and hot-stock lookups, each of which resets its root URL before
	 * calling.
	 */
	@RestService
	FlatexServiceAPI flatexService;

	@RootContext
	protected Context context;

	/**
	 * Gets requestStarted and requestFinished around posts that pass notifyObservers, plus a
	 * requestFinished at logout.
	 */
	@Bean
	volatile MobileGateRequestObservableImpl requestObservable;

	@Bean(ConfigurationImpl.class)
	protected Configuration configuration;

	@Bean
	protected AuthenticationService authenticationService;

	/**
	 * Holds the username and password set in login; its list becomes the gate's interceptor chain
	 * unless a demo token is used, and clearData nulls both values.
	 */
	@Bean
	volatile AuthInterceptor authInterceptor;

	/**
	 * Elaxy session state: the session context from loginCustomer, the iTAN challenge and the
	 * account number; cleared at each customer login and in clearData.
	 */
	@Bean
	ElaxyData elaxyData;

	/**
	 * Created with the bean, so its callbacks run on the looper of the creating thread; the
	 * keep-alive runnable is posted here.
	 */
	private Handler timerHandler = new Handler();
	/**
	 * The one pending keep-alive task, or null when none is scheduled; stopKeepSessionAliveTimer
	 * uses it to remove the post.
	 */
	private Runnable timerRunnable;

	@AfterInject
	public void init() {
		// Turns off persistent HTTP connections for the platform's URL connection stack, so each
		// request opens a new connection.
		System.setProperty("http.keepAlive", "false");

		failedRequests = new AtomicInteger(0);

		/* With the 'mobileGateUseStaticDate' setting, orders get a fixed
		 * valid date two years in the future.
		 */
		if (configuration.mobileGateUseStaticDate()) {
			createFakeCreateOrderDate();
		}
	}

	/**
	 * Synchronized only for the write; readers go through the volatile field.
	 */
	public synchronized void setCurrentActivity(CFDActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * First Elaxy step: wipes earlier session data and any running keep-alive, logs in over SOAP,
	 * then schedules the keep-alive and stores the session context the later steps send.
	 * Exceptions other than CFDResponseEntityException are wrapped with the authentication-failure
	 * text.
	 */
	public LoginCustomerResponse loginCustomer(String username, String password, final LoginActivity activity) throws CFDResponseEntityException {
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("loginCustomer before." + " username: " + username);
			}
			// the login process always starts with fresh data
			elaxyData.clear();
			if (LOG.isDebugEnabled()) {
				LOG.debug("loginCustomer elaxyData.clear");
			}
			// Stopping first keeps at most one keep-alive runnable scheduled, even when login is
			// repeated.
			stopKeepSessionAliveTimer();
			if (LOG.isDebugEnabled()) {
				LOG.debug("loginCustomer stopKeepSessionAliveTimer");
			}

			LoginCustomerResponse response = authenticationService.sendElaxyLoginCustomerRequest(new LoginCustomerRequest(username, password));

			// Reached only after a successful login call; a throwing login leaves no timer and a
			// cleared session.
			startKeepSessionAliveTimer(activity);

			elaxyData.setSessionContext(response.getSessionContext());

			return response;

		} catch (CFDResponseEntityException e) {
			throw e;
		} catch (Exception e) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_authentication_service), e);
		}
	}

	/**
	 * Starts the keep-alive timer; the first request is sent after one interval.
	 * 
	 * @param activity
	 */
	private void startKeepSessionAliveTimer(final LoginActivity activity) {
		// Each run sends one keep-alive and reposts itself, so calls repeat hourly until
		// stopKeepSessionAliveTimer removes the pending post.
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				keepSessionAlive(activity);
				timerHandler.postDelayed(this, ELAXY_KEEP_ALIVE_TIMER);
			}
		};

		timerHandler.postDelayed(timerRunnable, ELAXY_KEEP_ALIVE_TIMER);
	}

	@Background
	void keepSessionAlive(LoginActivity activity) {
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("keepSessionAlive before, session: " + elaxyData.getSessionContext());
			}

			authenticationService.sendElaxyKeepSessionAliveRequest(new KeepSessionAliveRequest(elaxyData.getSessionContext()));

			if (LOG.isDebugEnabled()) {
				LOG.debug("keepSessionAlive after");
			}

		} catch (CFDResponseEntityException e) {
			LOG.error(e.getMessage(), e);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	private void stopKeepSessionAliveTimer() {
		// Calling it again is a no-op: after the first removal the runnable is null.
		if (timerHandler != null && timerRunnable != null) {
			timerHandler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
	}

	/**
	 * Second Elaxy step: asks for an indexed TAN for the stored session and keeps the returned
	 * challenge in ElaxyData.
	 */
	public RequestIndexedTanResponse requestIndexedTan() throws CFDResponseEntityException {
		try {
			RequestIndexedTanResponse response = authenticationService.sendElaxyRequestIndexedTanRequest(new RequestIndexedTanRequest(elaxyData.getSessionContext()));
			elaxyData.setITanChallenge(response.getChallenge());
			return response;
		} catch (CFDResponseEntityException e) {
			throw e;
		} catch (Exception e) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_authentication_service), e);
		}
	}

	/**
	 * Third step: sends the user's iTAN with the session context and stores the returned account
	 * number, which createCFDTicket needs.
	 */
	public GetCustomerDataResponse getCustomerData(String itan) throws CFDResponseEntityException {
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("getCustomerData before.");
				LOG.debug("getCustomerData sessionContext: " + elaxyData.getSessionContext());
			}
			GetCustomerDataResponse response = authenticationService.sendElaxyGetCustomerDataRequest(new GetCustomerDataRequest(elaxyData.getSessionContext(), itan));
			if (LOG.isDebugEnabled()) {
				LOG.debug("getCustomerData after." + " getAccountNo: " + response.getAccountNo());
			}
			elaxyData.setAccountNo(response.getAccountNo());
			return response;
		} catch (CFDResponseEntityException e) {
			throw e;
		} catch (Exception e) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_authentication_service), e);
		}
	}

	/**
	 * Last step: creates the CFD ticket from the session and account number, then stops the
	 * keep-alive, which is kept only until this point. If the call throws, the timer keeps
	 * running.
	 */
	public CreateCFDTicketResponse createCFDTicket() throws CFDResponseEntityException {
		try {
			CreateCFDTicketResponse response = authenticationService.sendElaxyCreateCFDTicketRequest(new CreateCFDTicketRequest(elaxyData.getSessionContext(), elaxyData.getAccountNo()));
			stopKeepSessionAliveTimer();
			return response;
		} catch (CFDResponseEntityException e) {
			throw e;
		} catch (Exception e) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_authentication_service), e);
		}
	}

	@Background
	public void elaxyLogout() {
		try {
			authenticationService.sendElaxyLogoutCustomer(new LogoutCustomerRequest(elaxyData.getSessionContext()));
		} catch (Exception e) {
			LOG.warn("Elaxy logout failed!", e);
		}
	}

	/**
	 * Chooses the gate URL and authentication, installs interceptors, posts the login request and
	 * switches later requests to the session cookie. Throws when the reply is missing or not OK,
	 * except that a failed post while an earlier session is still connected returns null.
	 */
	public ResponseEntity<CFDResponse> login(String version, String username, String password, boolean demo) throws CFDResponseEntityException {

		String mobileGateLocation;
		String demoLoginToken = null;

		// ELAXY selects among the demo-token, demo-suffix test and live gates; any other setting
		// logs in to the test gate with the plain credentials.
		EnumLoginType loginType = EnumLoginType.lookup(configuration.getUseAuthenticationServer());
		
		if (EnumLoginType.ELAXY.equals(loginType)) {
			try {
				if (demo) {
					// A demo user given as an e-mail address is a Flatex demo account: its
					// credentials are exchanged for a token first, and the demo gate is used.
					if (username.contains("@")) {
						FlatexDemoLoginResponse response = getFlatexDemoMGCredentials(username, password);
						demoLoginToken = response.getToken();
						
						mobileGateLocation = configuration.getMobileGateUrlDemo();
					}
					else {
						// Other demo users get the suffix appended, so a user name "abc" is sent
						// as "abc@FLB", against the test gate.
						authInterceptor.setUsername(username + "@FLB");
						authInterceptor.setPassword(password);
						
						mobileGateLocation = configuration.getMobileGateUrlTest();
					}
				}
				else {
					authInterceptor.setUsername(username);
					authInterceptor.setPassword(password);
					
					mobileGateLocation = configuration.getMobileGateUrlLive();
				}
				
			} catch (CFDResponseEntityException e) {
				throw e;
			} catch (Exception e) {
				throw new CFDResponseEntityException(context.getString(R.string.request_failed_authentication_service), e);
			}
		} else {
			authInterceptor.setUsername(username);
			authInterceptor.setPassword(password);
			
			mobileGateLocation = configuration.getMobileGateUrlTest();
		}

		// Every later doPost goes to the gate chosen for this login.
		mgService.setRootUrl(mobileGateLocation);

		RestTemplate restTemplate = mgService.getRestTemplate();
		// Only the token branch above sets demoLoginToken; without it the credentials are used.
		if (demoLoginToken != null) {
			// The token interceptor replaces the whole chain, so the stored username and password
			// are not sent.
			List<ClientHttpRequestInterceptor> list = new ArrayList<ClientHttpRequestInterceptor>();
			list.add(new BasicAuthInterceptor(demoLoginToken));
			
			restTemplate.setInterceptors(list);
		}
		else {
			restTemplate.setInterceptors(authInterceptor.asList());
		}
		
		//Add the headers interceptor to all the requests
		addInterceptors();
		
		// A new login starts with a clean failure count.
		failedRequests.getAndSet(0);

		CFDRequest loginRequest = new CFDRequest(new LoginXml());
		printout(loginRequest);
		loginRequest.setVersion(version);
		
		//Use an HTTP client with timeouts if the transfer protocol is set to https
		if (mobileGateLocation.toLowerCase(Utils.LOCALE).startsWith("https://")) {
			HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
			factory.setConnectTimeout(TIMEOUT);
			factory.setReadTimeout(TIMEOUT);

			restTemplate.setRequestFactory(factory);
		}

		//if the login request returns successful use its cookie for the following requests
		ResponseEntity<CFDResponse> response = doPost(loginRequest, true, true);
		// With isLogin set, doPost throws instead of returning null, except when a still-connected
		// earlier session lets the failure pass; this check covers that case.
		if (response != null) {
			
			//take the first cookie header from the response
			String cookie = response.getHeaders().getFirst(RESPONSE_COOKIE_HEADER);
			// Only the first Set-Cookie value is kept; it replaces the credential or token
			// interceptors, so later requests authenticate by cookie alone. Without a cookie the
			// earlier chain stays.
			if (cookie != null && cookie.length() != 0) {
				restTemplate.setInterceptors(new CookiesInterceptor(cookie).asList());
			}

			// Re-add the headers interceptor
			addInterceptors();

			if (CFDResponse.CODE_OK.equals(response.getBody().getCode())) {
				isConnected = true; // set only after the cookie interceptor is in place
			}
		}

		return response;
	}

	/**
	 * Appends a HeadersRequestInterceptor to the template's interceptor list; called after each
	 * setInterceptors so it follows whichever auth or cookie interceptor was just installed.
	 */
	private void addInterceptors() {
		RestTemplate restTemplate = mgService.getRestTemplate();
		List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
		interceptors.add(new HeadersRequestInterceptor());
	}

	/**
	 * Clearing the flag before posting keeps a failure of the logout post from being counted or
	 * raising the connection dialog; the post still goes out because it is flagged as login-type.
	 * A failed post still throws, after the cleanup in finally. When not connected, only the local
	 * cleanup runs.
	 */
	public void logout() throws CFDResponseEntityException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Logout start");
		}

		try {
			if (isConnected) {
				isConnected = false;
				doPost(new CFDRequest(new LogoutXml()), true, true);
			}
		} finally {
			// Also when the logout post fails: the session ends here either way.
			clearData();
			requestObservable.requestFinished();
			NotificationDialogManager.removeAllDialogs();
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Logout end");
		}
	}

	/**
	 * Not reported to observers, and returns null without network access when not connected.
	 */
	public ResponseEntity<CFDResponse> ping() throws CFDResponseEntityException {
		CFDRequest request = new CFDRequest(new PingXml());
		return doPost(request, false);
	}

	/**
	 * Modify requests like this one notify observers; refresh requests such as quotes and
	 * positions do not.
	 */
	public ResponseEntity<CFDResponse> updateWatchlist(ArrayList<InstXml> watchListSave) throws CFDResponseEntityException {
		CFDRequest request = new CFDRequest(new DataOwnModifyXml(watchListSave));
		printout(request);
		return doPost(request, true);
	}

	public ResponseEntity<CFDResponse> updateQuotes(HashSet<ReqQuotesInstXml> instruments) throws CFDResponseEntityException {

		CFDRequest request = new CFDRequest(new DataGenRefreshXml(instruments));
		printout(request);
		return doPost(request, false);
	}

	public ResponseEntity<CFDResponse> requestAllOpenPositions() throws CFDResponseEntityException {
		if (requestAllOpenPositions == null) {
			DataOwnRefreshXml dataOwnRefreshXml = new DataOwnRefreshXml(new ReqOpenPositionsXml());
			requestAllOpenPositions = new CFDRequest(dataOwnRefreshXml);

			printout(requestAllOpenPositions);
		}

		return doPost(requestAllOpenPositions, false);
	}

	/**
	 * The same refresh as requestAllOpenPositions, narrowed to one instrument ID and built fresh
	 * on each call.
	 */
	public ResponseEntity<CFDResponse> requestOpenPosition(String instID) throws CFDResponseEntityException {
		ReqOpenPositionsXml req = new ReqOpenPositionsXml();
		req.setInstID(instID);

		CFDRequest request = new CFDRequest(new DataOwnRefreshXml(req));
		printout(request);

		return doPost(request, false);
	}

	public ResponseEntity<CFDResponse> requestClosePosition(InstXml instrumentToClose) throws CFDResponseEntityException {
		PositionCloseXml positionCloseXml = new PositionCloseXml();
		positionCloseXml.setPositionCloseInst(instrumentToClose);

		CFDRequest request = new CFDRequest(new DataOwnModifyXml(positionCloseXml));
		printout(request);

		return doPost(request, true);
	}

	public ResponseEntity<CFDResponse> requestAllOpenOrders() throws CFDResponseEntityException {
		CFDRequest request = new CFDRequest(new DataOwnRefreshXml(new ReqOpenOrdersXml()));
		printout(request);

		return doPost(request, false);
	}

	public ResponseEntity<CFDResponse> requestPnLHistoryToday() throws CFDResponseEntityException {
		CFDRequest request = new CFDRequest(new DataOwnRefreshXml(new ReqPnLHistoryXml()));
		printout(request);

		return doPost(request, false);
	}

	public ResponseEntity<CFDResponse> cancelOrder(Long orderID) throws CFDResponseEntityException {
		OrderXml orderXml = new OrderXml();
		orderXml.setOrderId(orderID);

		CFDRequest request = new CFDRequest(new DataOwnModifyXml(new OrderCancelXml(orderXml)));
		printout(request);

		return doPost(request, true);
	}

	/**
	 * Both orders go in one cancel request, so a single post and a single response cover the pair.
	 */
	public ResponseEntity<CFDResponse> cancelOrders(Long firstOrderID, Long secondOrderID) throws CFDResponseEntityException {

		OrderXml firstOrderXml = new OrderXml();
		firstOrderXml.setOrderId(firstOrderID);

		OrderXml secondOrderXml = new OrderXml();
		secondOrderXml.setOrderId(secondOrderID);

		OrderCancelXml orderCancelXml = new OrderCancelXml(firstOrderXml, secondOrderXml);

		CFDRequest request = new CFDRequest(new DataOwnModifyXml(orderCancelXml));
		printout(request);

		return doPost(request, true);
	}

	/**
	 * With the static-date setting, the caller's valid date is overwritten on the passed order
	 * object itself.
	 */
	public ResponseEntity<CFDResponse> createOrder(OrderCreateXml order) throws CFDResponseEntityException {
		if (configuration.mobileGateUseStaticDate()) {
			order.setValidDate(fakeCreateOrderDate);
		}

		CFDRequest request = new CFDRequest(new DataOwnModifyXml(order));
		printout(request);

		return doPost(request, true);
	}

	public ResponseEntity<CFDResponse> requestAccountInfo() throws CFDResponseEntityException {
		CFDRequest request = new CFDRequest(new DataOwnRefreshXml(new ReqAccountInfoXml()));
		printout(request);
		return doPost(request, false);
	}

	public ResponseEntity<CFDResponse> requestQuotes(HashSet<ReqQuotesInstXml> listOfReqQuotesInst) throws CFDResponseEntityException {

		CFDRequest request = new CFDRequest(new DataGenRefreshXml(new ReqQuotesXml(listOfReqQuotesInst)));
		printout(request);

		return doPost(request, false);
	}

	public ResponseEntity<CFDResponse> requestPriceHistory(ReqPriceHistoryXml reqPriceHistory) throws CFDResponseEntityException {
		CFDRequest request = new CFDRequest(new DataGenRefreshXml(reqPriceHistory));

		printout(request);

		return doPost(request, false);
	}

	/**
	 * Shortcut for non-login posts, which doPost sends only while connected.
	 */
	private ResponseEntity<CFDResponse> doPost(CFDRequest request, boolean notifyObservers) throws CFDResponseEntityException {
		return doPost(request, false, notifyObservers);
	}

	/**
	 * Synchronized, so posts run one at a time across threads. Returns the response once
	 * showErrorMessage has checked its code, returns null when not connected or when a failure is
	 * let pass, and throws otherwise.
	 */
	private synchronized ResponseEntity<CFDResponse> doPost(CFDRequest request, boolean isLogin, boolean notifyObservers) throws CFDResponseEntityException {
		if (isConnected || isLogin) {
			ResponseEntity<CFDResponse> responseEntity = null;
			if (notifyObservers) {
				requestObservable.requestStarted();
			}

			try {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Request sent: " + request);
				}
				responseEntity = mgService.post(request);
				if (LOG.isDebugEnabled()) {
					LOG.debug("Response obtained: " + request);
				}

			} catch (Exception e) { // all kind of responses from server -> connection interrupted, timeouts, problems with data mapper
				LOG.error(e.getMessage(), e);

				if (LOG.isDebugEnabled()) {
					LOG.debug("Request failed: " + request.getRequestClass().getSimpleName());
				}

				// Failures during login or after disconnect skip the counting below; the exception
				// is dropped and the missing response is reported further down.
				if (isConnected) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Failed requests count: " + failedRequests.get());
					}

					// getAndIncrement returns the count before this failure, so with a limit of
					// ten the first ten consecutive failures (old values 0 to 9) return null
					// quietly; the eleventh and each later one until a success is classified
					// below.
					if (failedRequests.getAndIncrement() < MAX_FAILED_REQUESTS) {
						LOG.error("Failed Requests count: " + failedRequests.get());
						// The finally block still reports the request as finished to observers.
						return responseEntity;
					}

					// Timeouts and refused connections arrive as the cause; a server error is thrown
					// directly by the rest template.
					if (e.getCause() instanceof SocketTimeoutException ||
					    e.getCause() instanceof ConnectTimeoutException ||
					    e instanceof HttpServerErrorException ||
					    e.getCause() instanceof HttpHostConnectException) {
						// Dropping the connected flag makes later posts return null until the next
						// login; dismissing the dialog opens the login screen through onDismiss.
						isConnected = false;
						// With both flags false the check after finally fails, so this call
						// returns null.
						isLogin = false;
						NotificationDialogManager.showError(context.getString(R.string.connection_error_socket_timeout), this, EnumDialogDismissAction.SHOW_LOGIN);

					} else {
						// Other failures, such as a 401 or a response that cannot be mapped,
						// surface as an exception with a message chosen by getErrorMessage.
						throw new CFDResponseEntityException(getErrorMessage(request, e), e);
					}
				}
			} finally {
				if (notifyObservers) {
					requestObservable.requestFinished();
				}
			}

			// Reached after a response, or after a failure during login that was let pass, in
			// which case showErrorMessage sees null and throws.
			if (isConnected || isLogin) {
				failedRequests.getAndSet(0);
				return showErrorMessage(responseEntity);
			}
		}
		return null;
	}

	/**
	 * @see #showLoginActivity()
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only CustomAlertDialog instances can be handled; any other dialog passed here fails the
		// cast.
		EnumDialogDismissAction dismissAction = ((CustomAlertDialog) dialog).getDismissAction();

		switch (dismissAction) {
		case SHOW_LOGIN:
			showLoginActivity();
			break;

		default:
			break;
		}
	}

	private String getErrorMessage(CFDRequest request, Exception e) {
		String errMsg;
		// A 401 means the session expired: the flag is cleared, so logout runs only its local
		// cleanup without posting. A logout failure is logged and the session-expired message is
		// still returned.
		if (e instanceof HttpClientErrorException && ((HttpClientErrorException) e).getStatusCode() == HttpStatus.UNAUTHORIZED) {
			errMsg = context.getString(R.string.session_expired);
			isConnected = false;

			try {
				logout();
			} catch (CFDResponseEntityException e1) {
				LOG.error(e1.getMessage(), e1);
			}
		} else {
			// Failed refresh requests get their own message, so a failed order or watchlist change
			// reads differently from a failed quote or position refresh.
			if (request.getRequestClass() == DataOwnRefreshXml.class || request.getRequestClass() == DataGenRefreshXml.class) {
				errMsg = context.getString(R.string.request_failed_refresh);
			} else {
				errMsg = context.getString(R.string.request_failed);
			}
		}
		return errMsg;
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Can be called from any thread; the work runs on the UI thread.
	 */
	public void showLoginActivity() {
		// Without a registered activity nothing happens.
		if (currentActivity != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The field is read again on the UI thread and may have changed since the
					// post; when it is already the login screen no new one is started.
					if (!(currentActivity instanceof LoginActivity)) {
						// Receivers of the logout broadcast get it before the login screen is
						// launched.
						currentActivity.sendBroadcast(new Intent(Keys.LOGOUT_ACTION));
						
						LoginActivity_
								.intent(currentActivity)
								.start();
					}
				}
			});
		}
	}

	private CFDRequest printout(CFDRequest request) {
		if (printOutXml) {
			Utils.verboseXml(request);
		}

		return request;
	}

	private void printout(CFDResponse response) {
		if (printOutXml) {
			Utils.verboseXml(response);
		}
	}

	/**
	 * Shows nothing itself: returns the entity when the body code is CODE_OK and throws otherwise,
	 * using the server's message when it has one and the response_failed text when that message is
	 * empty or the entity or body is missing.
	 */
	private ResponseEntity<CFDResponse> showErrorMessage(ResponseEntity<CFDResponse> responseEntity) throws CFDResponseEntityException {
		String errorMsg = context.getResources().getString(R.string.response_failed);

		// a missing response or body is treated as an error
		if (responseEntity != null && responseEntity.getBody() != null) {
			printout(responseEntity.getBody());

			if (!CFDResponse.CODE_OK.equals(responseEntity.getBody().getCode())) {
				if (!Utils.isNullOrEmpty(responseEntity.getBody().getMsg())) {
					errorMsg = responseEntity.getBody().getMsg();
				}

				throw new CFDResponseEntityException(errorMsg);
			}
		} else {
			throw new CFDResponseEntityException(errorMsg);
		}

		return responseEntity;
	}

	/**
	 * Wipes credentials, Elaxy session data and authentication state, and stops the keep-alive;
	 * the rest template's interceptors stay until the next login replaces them.
	 */
	private void clearData() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("data cleared");
		}

		authInterceptor.setPassword(null);
		authInterceptor.setUsername(null);

		elaxyData.clear();
		authenticationService.clear(); // Security

		stopKeepSessionAliveTimer();
	}

	/**
	 * Returns null on any failure or when the response or body is missing; exceptions are only
	 * logged.
	 */
	public List<FlatexInstrument> getFlatexInstruments() {
		List<FlatexInstrument> instruments = null;
		
		try {
			// The shared Flatex client is re-pointed on each call, since the instruments and
			// hot-stocks URLs differ.
			flatexService.setRootUrl(configuration.getFlatexUrlInstruments());
	
			RestTemplate restTemplate = flatexService.getRestTemplate();
			
			// A new default factory on each call; unlike the https gate path, no timeouts are set
			// here.
			HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
			restTemplate.setRequestFactory(factory);
			
			ResponseEntity<FlatexInstrumentsResponse> response = flatexService.getInstruments();
			if ((response != null) && (response.getBody() != null)){
				instruments = response.getBody().getInstruments();
			}
		}
		catch(Exception e) {
			LOG.error(e.getMessage(), e);
		}
		
		return instruments;
	}
	
	/**
	 * Same pattern as getFlatexInstruments against the hot-stocks URL, with null on failure.
	 */
	public List<FlatexHotStock> getFlatexHotStocks() {
		List<FlatexHotStock> hotStocks = null;
		
		try {
			flatexService.setRootUrl(configuration.getFlatexUrlHotStocks());
	
			RestTemplate restTemplate = flatexService.getRestTemplate();
			
			HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
			restTemplate.setRequestFactory(factory);
			
			ResponseEntity<FlatexHotStocksResponse> response = flatexService.getHotStocks();
			if ((response != null) && (response.getBody() != null)){
				hotStocks = response.getBody().getHotStocks();
			}
		}
		catch(Exception e) {
			LOG.error(e.getMessage(), e);
		}
		
		return hotStocks;
	}
	
	/**
	 * Posts the sign-up form and hands the raw response text to FlatexDemoRegistrationResponse.
	 * Network and encoding errors become a CFDResponseEntityException with the registration-failed
	 * text.
	 */
	public FlatexDemoRegistrationResponse registerDemoAccount(DemoRegistrationItem item) throws CFDResponseEntityException {
		String url;
		try {
			HttpPost httpPost = new HttpPost(configuration.getFlatexUrlSignUp());
	
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", Cryptor.decrypt(Cryptor.encrypt(item.getEmail()))));
			nameValuePairs.add(new BasicNameValuePair("password", Cryptor.decrypt(Cryptor.encrypt(item.getPassword()))));
			// Gender is sent as "1" only for the exact value "Frau"; anything else, null included,
			// sends "0".
			nameValuePairs.add(new BasicNameValuePair("gender", Cryptor.decrypt(Cryptor.encrypt("Frau".equals(item.getGender()) ? "1" : "0"))));
			nameValuePairs.add(new BasicNameValuePair("firstName", Cryptor.decrypt(Cryptor.encrypt(item.getFirstname()))));
			nameValuePairs.add(new BasicNameValuePair("lastName", Cryptor.decrypt(Cryptor.encrypt(item.getLastname()))));
			nameValuePairs.add(new BasicNameValuePair("telephone", Cryptor.decrypt(Cryptor.encrypt(item.getPhone()))));
	
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpClient httpClient = new DefaultHttpClient();
			// 30-second socket read timeout; no connect timeout is set on this client.
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
	
			url = getResponseString(httpResponse);
			// Shut down only after the body has been read, since reading needs the open
			// connection.
			httpClient.getConnectionManager().shutdown();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Flatex demo login url: " + url);
			}
		} catch (CFDResponseEntityException e) {
			throw e;
		} catch (Exception ex) {
			throw new CFDResponseEntityException(context.getString(R.string.demo_registration_failed), ex);
		}
		
		return new FlatexDemoRegistrationResponse(url, context);
	}
	
	/**
	 * Posts the demo e-mail and password to the sign-in URL; FlatexDemoLoginResponse parses the
	 * reply, and login takes its token for the demo gate.
	 */
	public FlatexDemoLoginResponse getFlatexDemoMGCredentials(String userName, String password) throws CFDResponseEntityException {
		String url;
		try {
			HttpPost httpPost = new HttpPost(configuration.getFlatexUrlSignIn());
	
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", Cryptor.decrypt(Cryptor.encrypt(userName))));
			nameValuePairs.add(new BasicNameValuePair("password", Cryptor.decrypt(Cryptor.encrypt(password))));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
	
			url = getResponseString(httpResponse);
			httpClient.getConnectionManager().shutdown();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Flatex demo login url: " + url);
			}
		} catch (CFDResponseEntityException e) {
			throw e;
		} catch (Exception ex) {
			throw new CFDResponseEntityException(context.getString(R.string.request_failed_flatex_demo_login), ex);
		}
		
		return new FlatexDemoLoginResponse(url, context);
	}
	
	/**
	 * Decodes the body as UTF-8 and normalizes line endings to "\n". A non-empty body always ends
	 * with "\n", and an empty body gives "". The stream is closed also when reading fails.
	 */
	public String getResponseString(HttpResponse httpResponse) throws Exception {
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();

		// The 8-character buffer only changes how often the reader refills; readLine still returns
		// whole lines.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, CHARSET), 8);
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} finally {
			is.close();
		}

		return sb.toString();
	}

	/**
	 * Adds two calendar years to the current time; Calendar.add clamps the day, so a 29 February
	 * start gives 28 February. Computed once in init, so a long-running process keeps the date
	 * from startup.
	 */
	private void createFakeCreateOrderDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.YEAR, 2);
		Date newDate = c.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		fakeCreateOrderDate = sdf.format(newDate);
	}
	
	/**
	 * Returns what getCustomerData last stored, until ElaxyData is cleared.
	 */
	public String getElaxyAccountNo() {
		return elaxyData.getAccountNo();
	}

}
