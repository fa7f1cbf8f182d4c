/*
 * Builds Google sign-in options on the default sign-in configuration, asking for the user's email
 * and for an ID token issued for the configured web client ID.
 */
package com.lorrilio.elibrarian.googlesignin;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class GoogleSigninInit {

    public GoogleSignInOptions InitializeGoogleSignin(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        return gso;
    }


}
