package com.philips.cdp.productselection.productselectiontype;

import com.philips.cdp.prxclient.PrxConstants;

/** Stand-in for the product-selection SDK's fixed product list (not served): codes, catalog, sector. */
public class HardcodedProductList {
    public final String[] ctns;
    public PrxConstants.Catalog catalog;
    public PrxConstants.Sector sector;

    public HardcodedProductList(String[] ctns) {
        this.ctns = ctns;
    }

    public void setCatalog(PrxConstants.Catalog catalog) {
        this.catalog = catalog;
    }

    public void setSector(PrxConstants.Sector sector) {
        this.sector = sector;
    }
}
