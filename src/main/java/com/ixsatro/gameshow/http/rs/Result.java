/*
 * Generic envelope for a server response: an int result_code, a typed payload in result_data and a
 * string result_mag. Subclasses fix T to a concrete model type. The fields are filled through the
 * setters and read back through helpers: isSuccess and isNetworkErr test fixed codes, isEmpty
 * inspects the payload, and getMsg turns the code into a string resource.
 */
package com.ixsatro.gameshow.http.rs;

import android.content.Context;
import android.content.res.Resources;

import com.ixsatro.gameshow.R;

import java.util.List;

public class Result<T> {
    private int result_code;

    private T result_data;

    private String result_mag;

    /**
     * @return the result_code
     */
    public int getResult_code() {
        return result_code;
    }

    /**
     * @param result_code the result_code to set
     */
    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    /**
     * @return the result_data
     */
    public T getResult_data() {
        return result_data;
    }

    /**
     * @param result_data the result_data to set
     */
    public void setResult_data(T result_data) {
        this.result_data = result_data;
    }

    /**
     * @return the result_mag
     */
    public String getResult_mag() {
        return result_mag;
    }

    /**
     * @param result_mag the result_mag to set
     */
    public void setResult_mag(String result_mag) {
        this.result_mag = result_mag;
    }

    @Override
    public String toString() {
        return "Result [result_code=" + result_code + ", result_data=" + result_data + ", result_mag=" + result_mag
                + "]";
    }

    /**
     * True for a null payload, for a List of size zero, and for a ResultList whose inner list is
     * null or has size zero. Any other non-null payload counts as present; for example, a
     * UserResult holding a User returns false.
     */
    public final boolean isEmpty() {
        boolean empty = true;
        T t = getResult_data();
        if (t != null) {
            if (t instanceof List<?>) {
                if (((List<?>) t).size() != 0) {
                    empty = false;
                }
            } else if(t instanceof ResultList<?>) {
              List<?> list = ((ResultList)t).getResult();
                empty = list == null || list.size() == 0;
            } else {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * Only code 1 counts as success, so every other code, 99999 included, fails this check.
     */
    public boolean isSuccess() {
        return result_code == 1;
    }

    /**
     * 网络异常返回码
     */
    public boolean isNetworkErr() {
        return result_code == 99999;
    }

    /**
     * 获取错误码对应文字提示语句
     * @param context
     * @return
     */
    public String getMsg(Context context) {
        // Returns null when context is null. Otherwise it looks up a string resource named "code_"
        // plus the code, so code 404 gives code_404. getIdentifier yields 0 when no such resource
        // exists, and code_500 is then used instead.
        String msg = null;
        if(context != null) {
            final Resources res = context.getResources();
            final int nameResourceID = res.getIdentifier("code_" + result_code, "string", context.getPackageName());
            if (nameResourceID > 0) {
                msg = String.format(context.getResources().getString(nameResourceID));
            } else {
                msg = context.getString(R.string.code_500);
            }
        }
        return msg;
    }
}
