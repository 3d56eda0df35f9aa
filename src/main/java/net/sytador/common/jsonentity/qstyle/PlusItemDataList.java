package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

/**
 * A named type so Gson can read a bare JSON array of search results straight into it.
 */
public class PlusItemDataList extends ArrayList<SytadorSearchAPIResult> {

    private static final long serialVersionUID = -3443478126809519894L;
}
