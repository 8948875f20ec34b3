/*
 * Result typed to an XMPPConfigureInfo payload, adding no methods.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.XMPPConfigureInfo;

public class XmppConfigResult extends Result<XMPPConfigureInfo>{

}
