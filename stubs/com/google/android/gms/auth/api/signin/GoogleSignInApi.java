// Stand-in for Google Sign-In: the sign-in screen is the host's. It is asked for with
// ACTION_SIGN_IN, and its result Intent carries the account as the extras EXTRA_ID and
// EXTRA_ID_TOKEN; no account means the sign-in failed or was cancelled.
// signOut and revokeAccess answer success.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.signInOptions;
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options == null ? null : options.serverClientId)
                .putExtra("requestEmail", options != null && options.requestEmail);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(new Status(12501), null);
        }
        return new GoogleSignInResult(new Status(0), new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }
}
