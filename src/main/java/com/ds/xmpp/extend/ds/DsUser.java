/*
 * A subclass of User that adds no members of its own.
 */
package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.User;

public class DsUser extends User{
}
