package com.lanvitro.ishow.app;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

public final class RecoverableActionHelper {

    /** Returns the action the user can take to resolve the given security exception. */
    public static RemoteAction getUserAction(RecoverableSecurityException e) {
        return e.getUserAction();
    }
}
