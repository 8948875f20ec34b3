/*
 * getUser returns the User payload only when isSuccess holds, and null otherwise.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.User;

public class UserResult extends Result<User> {

    public User getUser(){
        User user = null;
        if(isSuccess()){
            user = getResult_data();
            if(user == null){
                user = null;
            }
        }
        return user;
    }

}
