/*
 * Result whose payload is a String; isEmpty is false for any non-null value.
 */
package com.ixsatro.gameshow.http.rs;

public class SimpleResult extends Result<String>{
}
