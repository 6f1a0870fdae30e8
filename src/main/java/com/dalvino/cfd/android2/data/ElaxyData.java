/*
 * Shared singleton holding three session strings: the session context, the iTAN challenge and the
 * account number, each null until set. clear returns all three to null so a new session starts
 * without values left from the previous one.
 */
package com.dalvino.cfd.android2.data;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

@EBean(scope = Scope.Singleton)
public class ElaxyData {

    private String sessionContext;
    private String iTanChallenge;
    private String accountNo;

    public void clear() {
        sessionContext = null;
        iTanChallenge = null;
        accountNo = null;
    }

    public String getSessionContext() {
        return sessionContext;
    }

    public void setSessionContext(String sessionContext) {
        this.sessionContext = sessionContext;
    }

    public String getITanChallenge() {
        return iTanChallenge;
    }

    public void setITanChallenge(String iTanChallenge) {
        this.iTanChallenge = iTanChallenge;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }


}
