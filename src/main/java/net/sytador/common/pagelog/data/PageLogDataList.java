package net.sytador.common.pagelog.data;

import java.util.ArrayList;

/**
 * Gson target for the stored page log list.
 */
public class PageLogDataList extends ArrayList<PageLogData> {
    private static final long serialVersionUID = 1L;
}
