/*
 * Holds one gateway choice as it is read from the service's gateway list.
 */
package com.solritra.dmrcmnmoneytransfer.models;

/** A bank gateway the service offers (GTID, GTNAME, APIGN). */
public class Operator {
    /**
     * The numeric GTID, which is 0 until set.
     */
    private int gatewayId;
    private String gatewayName;
    /** APIGN, sent back as BNKPP once this gateway is chosen. */
    private String apiGatewayName;

    public int getGatewayId() { return gatewayId; }
    public void setGatewayId(int gatewayId) { this.gatewayId = gatewayId; }
    /**
     * Returns the gateway name; the getter is named after an operator, while the setter is
     * setGatewayName.
     */
    public String getOperatorName() { return gatewayName; }
    public void setGatewayName(String gatewayName) { this.gatewayName = gatewayName; }
    public String getApiGatewayName() { return apiGatewayName; }
    public void setApiGatewayName(String apiGatewayName) { this.apiGatewayName = apiGatewayName; }
}
