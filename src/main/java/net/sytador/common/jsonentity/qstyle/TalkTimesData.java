/*
 * Named list type, so Gson can read a JSON array of search results.
 */
package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

public class TalkTimesData extends ArrayList<SytadorSearchAPIResult> {
}
