// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. The XMPP work is handed to Smack (see tigase.jaxmpp.j2se.Jaxmpp).
package tigase.jaxmpp.core.client.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands each fired event to the handlers added for its class, in the order they were added.
 */
public class EventBus {

    /**
     * An event knows which method of its handler type it calls.
     */
    public abstract static class Event<H> {
        protected abstract void dispatch(H handler) throws Exception;
    }

    private final Map<Class<?>, List<Object>> handlers = new ConcurrentHashMap<Class<?>, List<Object>>();

    public <H> void addHandler(Class<? extends Event<H>> type, H handler) {
        List<Object> list = handlers.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<Object>();
            handlers.put(type, list);
        }
        list.add(handler);
    }

    /**
     * A handler that throws is logged, and the others still get the event.
     */
    @SuppressWarnings("unchecked")
    public <H> void fire(Event<H> event) {
        List<Object> list = handlers.get(event.getClass());
        if (list == null) {
            return;
        }
        for (Object handler : list) {
            try {
                event.dispatch((H) handler);
            } catch (Exception e) {
                Logger.getLogger("jaxmpp").log(Level.WARNING, "handler failed", e);
            }
        }
    }
}
