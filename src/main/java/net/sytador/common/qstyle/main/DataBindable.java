package net.sytador.common.qstyle.main;

/**
 * A holder or view that shows one piece of data.
 */
public interface DataBindable<T> {
    void bindData(T data);
}
