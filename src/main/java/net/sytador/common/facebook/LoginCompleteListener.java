package net.sytador.common.facebook;

/**
 * The account of a finished sign-in, handed on to the web page.
 */
public interface LoginCompleteListener {
    void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids);
}
