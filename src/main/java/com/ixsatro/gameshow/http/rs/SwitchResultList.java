/*
 * Result carrying an ArrayList of ModuleSwitch, which isEmpty checks by size.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.ModuleSwitch;

import java.util.ArrayList;

public class SwitchResultList extends Result<ArrayList<ModuleSwitch>>{

}
