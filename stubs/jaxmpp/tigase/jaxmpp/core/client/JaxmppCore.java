// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * A client: its session, its event bus and its modules. The subclass owns the connection.
 */
public abstract class JaxmppCore {

    public interface DisconnectedHandler {
        void onDisconnected(SessionObject sessionObject);

        class DisconnectedEvent extends EventBus.Event<DisconnectedHandler> {
            private final SessionObject sessionObject;

            public DisconnectedEvent(SessionObject sessionObject) {
                this.sessionObject = sessionObject;
            }

            @Override
            protected void dispatch(DisconnectedHandler handler) {
                handler.onDisconnected(sessionObject);
            }
        }
    }

    /**
     * The modules by class; a module registered later replaces one of the same class.
     */
    public class ModulesManager {
        private final Map<Class<?>, Object> modules = new ConcurrentHashMap<Class<?>, Object>();

        public <T> T register(T module) {
            modules.put(module.getClass(), module);
            if (module instanceof XmppModule) {
                ((XmppModule) module).context = JaxmppCore.this;
            }
            return module;
        }
    }

    protected final SessionObject sessionObject = new SessionObject();
    private final EventBus eventBus = new EventBus();
    private final ModulesManager modulesManager = new ModulesManager();

    public SessionObject getProperties() {
        return sessionObject;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public ModulesManager getModulesManager() {
        return modulesManager;
    }

    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<T> type) {
        return (T) modulesManager.modules.get(type);
    }

    /**
     * Writes a stanza to the server.
     */
    public abstract void send(Element stanza) throws JaxmppException;

    /**
     * Sends an IQ request; its answer goes to the callback.
     */
    public abstract void send(Element iq, AsyncCallback callback) throws JaxmppException;

    /**
     * A received message or presence goes to the modules until one takes it.
     */
    protected void received(Stanza stanza) throws JaxmppException {
        for (Object module : modulesManager.modules.values()) {
            if (module instanceof XmppModule && ((XmppModule) module).process(stanza)) {
                return;
            }
        }
    }
}
