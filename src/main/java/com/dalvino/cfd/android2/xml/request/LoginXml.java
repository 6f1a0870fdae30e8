package com.dalvino.cfd.android2.xml.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Login request.
 */
@Root(name = "Login", strict = false)
@SuppressWarnings("unused")
public class LoginXml {

    /**
     * (Optional)
     * <p>
     * Sequence number of the transaction.
     */
    @Attribute(required = false)
    private int seqNum = 0;

    /**
     * (Optional)
     * <p>
     * Language.
     */
    @Attribute(required = false)
    private EnumLang lang;

    /**
     * (Optional)
     * <p>
     * Force logout of all user sessions.
     */
    @Attribute(required = false)
    private boolean force = true;

    /**
     * seqNum stays 0 and force stays true. lang stays null and is omitted.
     */
    public LoginXml() {
    }

    /**
     * Since seqNum is a primitive int, it is always written, as "0" if never set, even though it
     * is optional.
     */
    public LoginXml(final int seqNum) {
        this.seqNum = seqNum;
    }

    /**
     * @return {@link #seqNum}
     * @see #seqNum
     */
    public final int getSeqNum() {
        return seqNum;
    }

    /**
     * @param seqNum
     * @see #seqNum
     */
    public final void setSeqNum(final int seqNum) {
        this.seqNum = seqNum;
    }

    /**
     * @return {@link #lang}
     * @see #lang
     */
    public EnumLang getLang() {
        return lang;
    }

    /**
     * @param lang
     * @see #lang
     */
    public void setLang(final EnumLang lang) {
        // null leaves the lang attribute out.
        this.lang = lang;
    }

    /**
     * @return {@link #force}
     * @see #force
     */
    public boolean isForce() {
        return force;
    }

    /**
     * @param force
     * @see #force
     */
    public void setForce(final boolean force) {
        // force is a primitive defaulting to true, so it is always sent. It must be set to false
        // explicitly to avoid a forced logout of other sessions.
        this.force = force;
    }

    @Override
    public String toString() {
        return "LoginXml: seqNum=" + seqNum + ", lang=" + lang + ", force=" + force;
    }

}
