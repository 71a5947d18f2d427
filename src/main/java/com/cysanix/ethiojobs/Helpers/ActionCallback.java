/*
 * Reports an async job's result object, or the exception that failed it.
 */
package com.cysanix.ethiojobs.Helpers;

public interface ActionCallback {

    void onJobCompleteCallback(Object object);
    void onJobFailed(Exception exception);

}
