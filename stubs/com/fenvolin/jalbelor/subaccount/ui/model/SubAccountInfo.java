/** Stand-in for the host sub-account module's account bean (com.fenvolin.jalbelor.subaccount.ui.model.SubAccountInfo). */
package com.fenvolin.jalbelor.subaccount.ui.model;

public class SubAccountInfo {
}
