/*
 * Result whose payload is an ArrayList of RootTool; isEmpty checks its size.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.RootTool;

import java.util.ArrayList;

public class RootToolsResult extends Result<ArrayList<RootTool>> {
}
