/*
 * Result typed to a single SignIn payload; isEmpty only tests it for null.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.SignIn;

public class SignInResult extends Result<SignIn> {
    
}
