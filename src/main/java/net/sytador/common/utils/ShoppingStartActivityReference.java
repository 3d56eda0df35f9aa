/*
 * Holds three private methods named for starting activities; each takes a Context and has an empty
 * body.
 */
package net.sytador.common.utils;

import android.content.Context;

/**
 * activity start class reference 관리용 클래스
 */
public class ShoppingStartActivityReference {

    private void startQboxActivity(Context con) {
    }

    private void startCartActivity(Context con) {
    }

    private void startMainActivity(Context con) {
    }

}
