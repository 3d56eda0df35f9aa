/*
 * Gson target for a JSON array of best-seller goods, with each element read as a
 * SytadorSearchAPIResult.
 */
package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

public class ContentsBestSellerGoodsList extends ArrayList<SytadorSearchAPIResult> {
    private static final long serialVersionUID = -3443478126809519894L;
}
