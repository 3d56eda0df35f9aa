package net.sytador.common.qstyle.activitys;

import net.sytador.common.activitys.ShortCutInterfaceActivity;

/**
 * The home-screen shortcut's screen of this app (manifest: exported, action MAIN). It adds no code.
 */
public class StyleShortCutActivity extends ShortCutInterfaceActivity {
}
