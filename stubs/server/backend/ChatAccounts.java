package backend;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

/**
 * The chat accounts of logged-in viewers on the chat server (prosody): made by in-band
 * registration (XEP-0077) the first time they are needed; one that exists already is left as it is.
 */
class ChatAccounts {
	private static final Set<String> sMade = new HashSet<>();

	/** Makes user@domain with the password on host:port, unless this stand-in made it before. */
	static synchronized void ensure(String host, int port, String domain, String user, String password) {
		String key = host + ":" + port + "/" + user + "@" + domain;
		if (sMade.contains(key))
			return;
		XMPPTCPConnection connection = null;
		try {
			connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain)
					.setHostAddress(InetAddress.getByName(host)).setPort(port).setSecurityMode(SecurityMode.disabled).build());
			connection.connect();
			IQ register = new Register(user, password);
			register.setTo(JidCreate.domainBareFrom(domain));
			// before login there is no own address for the usual reply filter: the reply is matched by id
			connection.createStanzaCollectorAndSend(new StanzaIdFilter(register.getStanzaId()), register).nextResultOrThrow();
			sMade.add(key);
		} catch (XMPPException.XMPPErrorException e) {
			if (e.getStanzaError().getCondition() == StanzaError.Condition.conflict)
				sMade.add(key);
			else
				System.err.println("chat account " + user + " not made: " + e.getMessage());
		} catch (Exception e) {
			System.err.println("chat account " + user + " not made: " + e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** <query xmlns='jabber:iq:register'><username/><password/></query>, sent as a set. */
	private static class Register extends IQ {
		private final String mUser, mPassword;

		Register(String user, String password) {
			super("query", "jabber:iq:register");
			mUser = user;
			mPassword = password;
			setType(Type.set);
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			xml.rightAngleBracket();
			xml.element("username", mUser);
			xml.element("password", mPassword);
			return xml;
		}
	}
}
