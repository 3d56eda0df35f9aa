package net.sytador.common.qstyle.activitys;

/**
 * Extends PushAlarmDialogActivity from net.sytador.common.activitys, not the one in this package.
 * It adds no code.
 */
public class PushAlarmDialogActivityThemeTransParents extends net.sytador.common.activitys.PushAlarmDialogActivity {
}
