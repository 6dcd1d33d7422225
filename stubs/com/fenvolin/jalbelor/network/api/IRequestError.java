/** Stand-in for the host network layer's request error (com.fenvolin.jalbelor.network.api.IRequestError). */
package com.fenvolin.jalbelor.network.api;

public interface IRequestError {

    int getApiErrorCode();

    int getSubCode();

    String getErrorMsg();

    String getDescription();
}
