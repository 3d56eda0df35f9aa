package net.sytador.qlibrary.contents;

/**
 * Receives a contents file. It may be called more than once for one request: first with the
 * installed copy (isLastVersionContents false), then, once the server's version file has been
 * read, with the latest copy (isLastVersionContents true). listenerCallCount counts the calls of
 * one request from 1. parsingObject is the file parsed into the requested class, or null.
 */
public interface OnContentsManagerListener {
    <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject);
}
