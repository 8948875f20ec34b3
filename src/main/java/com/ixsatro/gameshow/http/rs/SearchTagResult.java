/*
 * Result carrying a ResultList of Tag, so isEmpty looks at its inner list.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Tag;

public class SearchTagResult extends Result<ResultList<Tag>> {

}
