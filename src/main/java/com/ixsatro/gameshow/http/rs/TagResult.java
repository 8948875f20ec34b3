/*
 * Result typed to one Tag payload, with no extra helpers.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Tag;

public class TagResult extends Result<Tag> {

}
