/*
 * Holds the mail server and system encoding settings in one shared instance: initialize registers
 * the object so getInstance returns it, and getInstance returns null until then.
 */
package com.brivavex.promotion;

import org.apache.log4j.Category;

public class Global {
    protected static Global m_self = null;
    protected static Category cat = Category.getInstance(Global.class.getName());
    private String systemEncoding;
    private String mailServer;

    public Global() {
    }

    public String getMailServer() {
        return mailServer;
    }

    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
    }

    public static Global getInstance()
    {
        return m_self;
    }

    /**
     * Each call replaces the registered instance, so only the most recently initialized object is
     * visible through getInstance.
     */
    public void initialize()
            throws Exception {
        m_self = this;
    }

    public String getSystemEncoding() {
        return systemEncoding;
    }

    public void setSystemEncoding(String systemEncoding) {
        this.systemEncoding = systemEncoding;
    }
}
