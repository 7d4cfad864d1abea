// Stand-in for the outside channel SDK (com.ld.sdk, a sign-in and billing service that no registry serves): members that GameSdk calls only.
package com.ld.sdk;

public class LdGameInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
    public int powerNum;
    public int vipLevel;
}
