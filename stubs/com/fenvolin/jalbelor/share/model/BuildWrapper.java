/** Stand-in for the host share library's mode result (com.fenvolin.jalbelor.share.model.BuildWrapper): builds the ShareInfo. */
package com.fenvolin.jalbelor.share.model;

public interface BuildWrapper {

    ShareInfo build();
}
