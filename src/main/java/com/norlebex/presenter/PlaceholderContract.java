/*
 * Presenter contract with a nested listener that receives scroll offsets.
 */
package com.norlebex.presenter;

public interface PlaceholderContract extends BasePresenter {

    interface PositionListener extends BasePresenter {
        void onScroll(int scrollX, int scrollY);
    }

}
