// Stand-in for Facebook's login manager.
package com.facebook.login;

public class LoginManager {
    public static LoginManager getInstance() {
        return new LoginManager();
    }

    public void logOut() {
    }
}
