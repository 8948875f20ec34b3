/*
 * Unpacks a paged ResultList of User, returning its list and total count only after a successful
 * code.
 */
package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.User;

import java.util.ArrayList;

public class UserResultList extends Result<ResultList<User>> {

    /**
     * Yields null, not an empty list, on failure or a null payload; getTotalCount yields 0 in the
     * same cases.
     */
    public ArrayList<User> getList(){
        ArrayList<User> list = null;
        if(isSuccess()){
            ResultList<User> resultList = getResult_data();
            if(resultList != null){
                list = resultList.getResult();
            }
        }
        return list;
    }

    public int getTotalCount(){
        int count = 0;
        if(isSuccess()){
            ResultList<User> resultList = getResult_data();
            if(resultList != null){
                count = resultList.getCount();
            }
        }
        return count;
    }
}
