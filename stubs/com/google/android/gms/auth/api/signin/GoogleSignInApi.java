// Stand-in for the Google sign-in service: the sign-in screen's answer is an Intent that names the
// account (AccountManager.KEY_ACCOUNT_NAME, its display name). Without one the sign-in failed, as
// a cancelled one does: status 12501 and no message.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, null));
        GoogleSignInAccount account = new GoogleSignInAccount(name);
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
