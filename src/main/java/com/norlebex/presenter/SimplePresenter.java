/*
 * Presenter contract declaring nothing beyond the base presenter contract.
 */
package com.norlebex.presenter;

public interface SimplePresenter extends BasePresenter {

}
