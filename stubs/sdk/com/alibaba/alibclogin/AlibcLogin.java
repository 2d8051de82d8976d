// Stand-in for the sign-in SDK (no registry serves it): there is no sign-in page, so showLogin signs a local
// user in and reports it through the callback; nobody is signed in before that. Logout fails when nobody is.
package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

public final class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private String session;
    private String nick;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return session != null;
    }

    public void showLogin(AlibcLoginCallback callback) {
        synchronized (this) {
            session = "local-session";
            nick = "local user";
        }
        callback.onSuccess(session, nick);
    }

    public void logout(AlibcLoginCallback callback) {
        String oldSession;
        String oldNick;
        synchronized (this) {
            oldSession = session;
            oldNick = nick;
            session = null;
            nick = null;
        }
        if (oldSession == null) {
            callback.onFailure(-1, "not logged in");
        } else {
            callback.onSuccess(oldSession, oldNick);
        }
    }
}
