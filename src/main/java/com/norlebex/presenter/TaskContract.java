/*
 * Presenter contract receiving item range changes given as start position and count.
 */
package com.norlebex.presenter;

public interface TaskContract extends BasePresenter {
    void onRangeChanged(int position, int count);
    void onRangeUpdated(int positionStart, int itemCount, int updated);
}
