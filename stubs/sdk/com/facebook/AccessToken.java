// Stand-in for a Facebook access token (read by the facebook check/connect controls).
package com.facebook;

public class AccessToken {
    public String getToken() {
        return "fb-token";
    }

    public String getUserId() {
        return "fb-user";
    }
}
