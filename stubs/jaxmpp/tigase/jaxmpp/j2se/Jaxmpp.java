// Replacement of tigase jaxmpp (a modified build, not served): only the members that com.ds.xmpp
// calls, written from those callers. This class hands the XMPP work to Smack 4.4 (smack-tcp,
// smack-java8): the TCP stream, STARTTLS when offered, SASL (SCRAM/PLAIN, or ANONYMOUS for a JID
// with no local part), and XML parsing. Stanzas cross over as XML text.
package tigase.jaxmpp.j2se;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jxmpp.jid.impl.JidCreate;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * A client on one Smack connection at a time; each login opens a new one.
 */
public class Jaxmpp extends JaxmppCore {
    private static final Logger LOG = Logger.getLogger("jaxmpp");

    private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile XMPPTCPConnection connection;

    /**
     * Only the auth and discovery modules are registered in this stub, where the library's Jaxmpp
     * sets up many more modules of its own, such as those for the roster and presence.
     */
    public Jaxmpp() {
        getModulesManager().register(new AuthModule());
        getModulesManager().register(new DiscoveryModule());
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    /**
     * Connected and authenticated.
     */
    public boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isConnected() && c.isAuthenticated();
    }

    /**
     * Connects and authenticates before it returns. A refused authentication goes to the AuthModule's
     * failed handlers, success to its success handlers; other failures are thrown.
     */
    public void login(boolean sync) throws JaxmppException {
        // The sync argument is ignored. This stub always connects and logs in before it returns,
        // where the library's Jaxmpp returns at once when sync is false and finishes the login in
        // the background.
        ConnectionConfiguration cc = connectionConfiguration;
        AuthModule auth = getModule(AuthModule.class);
        XMPPTCPConnection c;
        try {
            // Only the server, port, user JID and password are read here. The connection type and
            // the useSASL setting are ignored, so SASL is always used, where the library can log
            // in without SASL when that setting is off.
            XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(cc.userJID.getDomain()).setHostAddress(InetAddress.getByName(cc.server))
                    .setPort(cc.port).setSecurityMode(SecurityMode.ifpossible);
            if (cc.userJID.getLocalpart() == null) {
                config.performSaslAnonymousAuthentication();
            } else {
                config.setUsernameAndPassword(cc.userJID.getLocalpart(), cc.userPassword);
            }
            c = new XMPPTCPConnection(config.build());
            // Stanzas are written as raw text (send), which stream management would not count.
            c.setUseStreamManagement(false);
            c.addConnectionListener(new ConnectionListener() {
                @Override
                public void connectionClosed() {
                    getEventBus().fire(new DisconnectedHandler.DisconnectedEvent(sessionObject));
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    connectionClosed();
                }
            });
            c.addSyncStanzaListener(this::receive, new OrFilter(StanzaTypeFilter.MESSAGE, StanzaTypeFilter.PRESENCE));
            connection = c;
            c.connect().login();
        } catch (SASLErrorException e) {
            connection.disconnect();
            String failure = e.getSASLFailure().getSASLErrorString().replace('-', '_');
            auth.fireAuthFailed(sessionObject, SaslModule.SaslError.valueOf(failure));
            return;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
        sessionObject.setUserProperty(SessionObject.USER_BARE_JID, BareJID.bareJIDInstance(c.getUser().asBareJid().toString()));
        auth.fireAuthSuccess(sessionObject);
    }

    public void disconnect() {
        XMPPTCPConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void send(final Element stanza) throws JaxmppException {
        final String xml = stanza.getAsString();
        try {
            connection.sendNonza(new Nonza() {
                @Override
                public String getNamespace() {
                    return "jabber:client";
                }

                @Override
                public String getElementName() {
                    return stanza.getName();
                }

                @Override
                public CharSequence toXML(XmlEnvironment xmlEnvironment) {
                    return xml;
                }
            });
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }

    /**
     * Sends the IQ through Smack's request tracking: its result goes to onSuccess, an error answer to
     * onError, no answer within Smack's reply timeout to onTimeout.
     */
    @Override
    public void send(Element iq, final AsyncCallback callback) throws JaxmppException {
        iq.setAttribute("id", "jaxmpp" + ids.incrementAndGet());
        try {
            connection.sendIqRequestAsync(new RawIq(iq)).onSuccess(result -> {
                try {
                    callback.onSuccess(new Stanza(parse(result.toXML())));
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "IQ result failed", e);
                }
            }).onError(error -> {
                try {
                    if (error instanceof XMPPErrorException) {
                        XMPPErrorException xe = (XMPPErrorException) error;
                        String condition = xe.getStanzaError().getCondition().name();
                        callback.onError(new Stanza(parse(xe.getStanza().toXML())), XMPPException.ErrorCondition.valueOf(condition));
                    } else if (error instanceof SmackException.NoResponseException) {
                        callback.onTimeout();
                    } else {
                        callback.onError(null, XMPPException.ErrorCondition.undefined_condition);
                    }
                } catch (Exception e) {
                    LOG.log(Level.WARNING, "IQ error failed", e);
                }
            });
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }

    private void receive(org.jivesoftware.smack.packet.Stanza stanza) {
        try {
            DefaultElement element = parse(stanza.toXML());
            received(stanza instanceof org.jivesoftware.smack.packet.Message ? new Message(element) : new Presence(element));
        } catch (Exception e) {
            LOG.log(Level.WARNING, "stanza not taken: " + stanza.toXML(), e);
        }
    }

    /**
     * XML text to elements; a child whose namespace differs from its parent's keeps it as "xmlns".
     */
    private static DefaultElement parse(CharSequence xml) throws Exception {
        XmlPullParser parser = PacketParserUtils.getParserFor(xml.toString());
        return read(parser, "jabber:client");
    }

    private static DefaultElement read(XmlPullParser parser, String parentXmlns) throws Exception {
        String xmlns = parser.getNamespace();
        DefaultElement element = new DefaultElement(parser.getName(), null,
                xmlns == null || xmlns.isEmpty() || xmlns.equals(parentXmlns) ? null : xmlns);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (true) {
            switch (parser.next()) {
                case START_ELEMENT:
                    element.addChild(read(parser, xmlns));
                    break;
                case TEXT_CHARACTERS:
                    text.append(parser.getText());
                    break;
                case END_ELEMENT:
                    if (text.length() > 0) {
                        element.setValue(text.toString());
                    }
                    return element;
                default:
                    break;
            }
        }
    }

    /**
     * An IQ request written from an element: its query child goes out as text.
     */
    private static final class RawIq extends IQ {
        private final Element query;

        RawIq(Element iq) throws Exception {
            super(iq.getChildren().get(0).getName(), iq.getChildren().get(0).getAttribute("xmlns"));
            query = iq.getChildren().get(0);
            setType(IQ.Type.fromString(iq.getAttribute("type")));
            setTo(JidCreate.from(iq.getAttribute("to")));
            setStanzaId(iq.getAttribute("id"));
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.rightAngleBracket();
            for (Element child : query.getChildren()) {
                xml.append(child.getAsString());
            }
            return xml;
        }
    }
}
