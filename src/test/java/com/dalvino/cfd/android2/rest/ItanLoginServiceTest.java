/*
 * Takes one customer through the gateway's iTAN login against the test back end, step by step. The
 * customer logs in with credentials, asks for an indexed TAN challenge, has one TAN refused and
 * another accepted, creates a ticket, and then logs in to the gateway with that ticket. Afterwards
 * the server must show the customer as logged in and must have received the ticket request with a
 * cookie.
 */
package com.dalvino.cfd.android2.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvino.cfd.android2.BackendTestSupport;
import com.dalvino.cfd.android2.soap.mappings.CreateCFDTicketResponse;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SOAP chain of a live login, through MobileGateService_ and AuthenticationService_. */
@RunWith(RobolectricTestRunner.class)
public class ItanLoginServiceTest extends BackendTestSupport {

    @Test
    public void itanChainGivesTheGatewayCredentials() throws Exception {
        MobileGateService mg = MobileGateService_.getInstance_(RuntimeEnvironment.getApplication());
        mg.loginCustomer("1234567", "24680", null);
        assertEquals("iTAN 1", mg.requestIndexedTan().getChallenge());
        try {
            mg.getCustomerData("999999");
            fail();
        } catch (CFDResponseEntityException expected) {
            // a wrong iTAN is refused
        }
        mg.getCustomerData("314159");
        CreateCFDTicketResponse ticket = mg.createCFDTicket();
        // The gateway user name is the ticket's user joined to its business unit with an @, and
        // the ticket's EK is passed as the password.
        assertEquals("OK", mg.login("1.0", ticket.getUser() + "@" + ticket.getBU(), ticket.getEK(), false).getBody().getCode());
        assertTrue(server.loggedIn("1234567"));
        assertTrue(server.lastRequest("createCFDTicket:cookie") != null);
    }
}
