/*
 * Exposes a single permission name string as a constant in a nested permission class.
 */
package com.seldaro.lscs;

public final class Manifest {
	public static final class permission { 
		public static final java.lang.String MIPUSH_RECEIVE=
				"com.seldaro.fantasticxiyou.permission.MIPUSH_RECEIVE";
	}
}
