package com.philips.cdp.digitalcare;

import com.philips.cdp.productselection.productselectiontype.HardcodedProductList;

/** Stand-in for the consumer-care SDK's launch input (not served): the products to offer. */
public class CcLaunchInput {
    public HardcodedProductList productList;

    public void setProductModelSelectionType(HardcodedProductList productList) {
        this.productList = productList;
    }
}
