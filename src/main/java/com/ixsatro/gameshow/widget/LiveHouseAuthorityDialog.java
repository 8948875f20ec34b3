package com.ixsatro.gameshow.widget;

/**
 * The live room's management dialog. Only its callback is in use: the live room implements it,
 * and nothing opens the dialog (the room's management panel does not send anything).
 */
public class LiveHouseAuthorityDialog {

    public interface AuthorityCallBack {
        void onDialogUnMute(String unMuteUserNick);
    }
}
