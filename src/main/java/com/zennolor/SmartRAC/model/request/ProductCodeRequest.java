package com.zennolor.SmartRAC.model.request;

/**
 * The product code whose function list is fetched; ApplianceApi puts it into the request path.
 */
public class ProductCodeRequest extends BaseRequest {
    /**
     * With no SerializedName, Gson uses the field name productCode for any JSON form.
     */
    private String productCode;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
