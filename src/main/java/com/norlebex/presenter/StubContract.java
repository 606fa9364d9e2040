/*
 * Presenter contract that declares no members beyond the base contract.
 */
package com.norlebex.presenter;

public interface StubContract extends BasePresenter {

}
