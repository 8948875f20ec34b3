/*
 * A user profile from a reply: nick, sex, head picture and signature, each a String that stays
 * null when the reply leaves it out.
 */
package com.seldaro.yxgllib.model;

public class YSXUser {
    private String nick;
    private String sex;
    private String head_image_url;
    private String signature;

    public String getNick() {
        return nick;
    }

    public String getSex() {
        return sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public String getSignature() {
        return signature;
    }
}
