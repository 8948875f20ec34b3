// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client;

public class XMPPException extends Exception {

    /**
     * The stanza error conditions of RFC 6120, named as Smack names them.
     */
    public enum ErrorCondition {
        bad_request, conflict, feature_not_implemented, forbidden, gone, internal_server_error, item_not_found,
        jid_malformed, not_acceptable, not_allowed, not_authorized, policy_violation, recipient_unavailable, redirect,
        registration_required, remote_server_not_found, remote_server_timeout, resource_constraint,
        service_unavailable, subscription_required, undefined_condition, unexpected_request
    }
}
