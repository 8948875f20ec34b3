/*
 * A reply envelope carrying one YSXUser; getUser gives null unless the reply succeeded.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.YSXUser;

public class UserResult extends Result<YSXUser> {

    public YSXUser getUser() {
        return isSuccess() ? getResult_data() : null;
    }
}
