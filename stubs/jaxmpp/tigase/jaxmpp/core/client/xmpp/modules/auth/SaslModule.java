// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {

    /**
     * The SASL failures of RFC 6120, with "_" for "-".
     */
    public enum SaslError {
        aborted, account_disabled, credentials_expired, encryption_required, incorrect_encoding, invalid_authzid,
        invalid_mechanism, malformed_request, mechanism_too_weak, not_authorized, temporary_auth_failure
    }
}
