/*
 * Result typed to a single VersionInfo payload, adding no methods.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.VersionInfo;

public class VersionResult extends Result<VersionInfo>{

}
