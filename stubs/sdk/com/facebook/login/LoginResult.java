// Stand-in for a Facebook login result.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    public AccessToken getAccessToken() {
        return new AccessToken();
    }
}
