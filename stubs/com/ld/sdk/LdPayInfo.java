// Stand-in for the outside channel SDK (com.ld.sdk, a sign-in and billing service that no registry serves): members that GameSdk calls only.
package com.ld.sdk;

public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productDesc;
    public String productName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
}
