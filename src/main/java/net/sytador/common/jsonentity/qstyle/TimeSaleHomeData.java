/*
 * Named list of search results that Gson can fill from a JSON array.
 */
package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

public class TimeSaleHomeData extends ArrayList<SytadorSearchAPIResult> {
}
