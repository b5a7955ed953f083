/*
 * Callback contract that receives one completed barcode string per scan.
 */
package com.drarivel.sdk.controller.callback;

public interface OnScanListen {

    void onScanSuccess(String barcode);
}
