// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.xmpp.modules.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/**
 * Tells its handlers how a login's authentication ended.
 */
public class AuthModule {

    public interface AuthSuccessHandler {
        void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;
    }

    public interface AuthFailedHandler {
        void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;
    }

    private final List<AuthSuccessHandler> successHandlers = new CopyOnWriteArrayList<AuthSuccessHandler>();
    private final List<AuthFailedHandler> failedHandlers = new CopyOnWriteArrayList<AuthFailedHandler>();

    public void addAuthSuccessHandler(AuthSuccessHandler handler) {
        successHandlers.add(handler);
    }

    public void addAuthFailedHandler(AuthFailedHandler handler) {
        failedHandlers.add(handler);
    }

    public void fireAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        for (AuthSuccessHandler handler : successHandlers) {
            handler.onAuthSuccess(sessionObject);
        }
    }

    public void fireAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
        for (AuthFailedHandler handler : failedHandlers) {
            handler.onAuthFailed(sessionObject, error);
        }
    }
}
