/*
 * Result whose payload is an ArrayList of Task, empty when its size is zero.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Task;

import java.util.ArrayList;

public class TaskResult extends Result<ArrayList<Task>> {

}
