/*
 * Checked exception for a retry policy that has run out of attempts, with either a fixed message
 * or a wrapped cause.
 */
package com.norlebex.download;

public class MaxRetriesException extends Exception {

    public MaxRetriesException(){
        super("Maximum retry exceeded");
    }

    public MaxRetriesException(Throwable throwable){
        super(throwable);
    }

}
