/*
 * Response wrapper whose payload is a single Chunk; no extra accessors.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Chunk;

public class ChunkResult extends Result<Chunk>{

    public ChunkResult() {
        super();
    }

}
