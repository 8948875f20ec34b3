/*
 * Response wrapper whose payload is a single CatGame; no extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.CatGame;

public class CatLiveResult extends Result<CatGame> {
	
	public CatLiveResult() {
		super();
	}

}
