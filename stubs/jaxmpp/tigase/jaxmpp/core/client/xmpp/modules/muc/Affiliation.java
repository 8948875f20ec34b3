// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

/**
 * The room affiliations of XEP-0045, and the modified server's "sa" (super admin) and "temp" (muted).
 */
public enum Affiliation {
    admin, member, none, outcast, owner, sa, temp
}
