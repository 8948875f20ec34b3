/*
 * Fixes Result's payload type to UserYoubi and adds only an empty constructor.
 */
package com.seldaro.yxgllib.ysxresult;

import com.seldaro.yxgllib.model.UserYoubi;

public class UserYoubiResult extends Result<UserYoubi> {
	public UserYoubiResult() {

	}
}
