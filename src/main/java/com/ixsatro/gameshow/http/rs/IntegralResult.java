/*
 * Response wrapper whose payload nests an Integral inside IntegralNodeResult, one extra unwrapping
 * step.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Integral;

public class IntegralResult extends Result<IntegralNodeResult<Integral>>{
	
}
