/*
 * Reuses StyleWebActivity unchanged as its own activity class, adding no members.
 */
package net.sytador.common.qstyle.activitys;

import net.sytador.common.newweb.StyleWebActivity;

public class TodaysSaleWebActivity extends StyleWebActivity {
}
