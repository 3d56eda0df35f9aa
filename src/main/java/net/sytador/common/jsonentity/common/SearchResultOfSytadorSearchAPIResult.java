package net.sytador.common.jsonentity.common;

/**
 * Holder of the goods row type used by the deal list of QstyleAllDataList.
 */
public class SearchResultOfSytadorSearchAPIResult {

    /**
     * A goods row with the keys of SytadorSearchAPIResult.
     */
    public static class GoodsSytadorSearchAPIResult extends SytadorSearchAPIResult {
    }
}
