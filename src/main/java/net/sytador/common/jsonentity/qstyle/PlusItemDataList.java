package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

/**
 * A named type so Gson can read a bare JSON array of search results straight into it. A raw
 * answer must be read from its "d" array: Gson reads a collection type only from an array.
 */
public class PlusItemDataList extends ArrayList<SytadorSearchAPIResult> {

    private static final long serialVersionUID = -3443478126809519894L;

    public List<SytadorSearchAPIResult> getGoodsList() {
        return this;
    }
}
