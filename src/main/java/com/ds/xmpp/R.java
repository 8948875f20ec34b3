package com.ds.xmpp;

public final class R
{
    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131165185;
        public static final int activity_vertical_margin = 2131165186;
    }

    public static final class id
    {
        public static final int btn_join = 2131558702;
        public static final int btn_leave = 2131558703;
        public static final int btn_login = 2131558701;
        public static final int edt = 2131558705;
        public static final int lv_msg_list = 2131558704;
        public static final int send_msg = 2131558706;
    }

    public static final class layout
    {
        public static final int activity_chat = 2130903057;
    }

    public static final class string
    {
        public static final int app_name = 2131296371;
    }
}
