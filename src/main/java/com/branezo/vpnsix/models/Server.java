/*
 * Holds one server entry as read from JSON: an address, two string settings with a switch for
 * each, a config string, and optional OpenVPN credentials. fromJson builds an instance, and the
 * getters only read back fields that nothing in the class changes after construction.
 */
package com.branezo.vpnsix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Server {

    private String ip;
    private String xdTunnel;
    private String xdSh;
    private boolean enableXdTunnel;
    private boolean enableXdSh;
    private String config;
    private String ovpnUsername;
    private String ovpnPassword;

    public Server(String ip, String xdTunnel, String xdSh, boolean enableXdTunnel, boolean enableXdSh, String config,
                  String ovpnUsername, String ovpnPassword) {
        this.ip = ip;
        this.xdTunnel = xdTunnel;
        this.xdSh = xdSh;
        this.enableXdTunnel = enableXdTunnel;
        this.enableXdSh = enableXdSh;
        this.config = config;
        this.ovpnUsername = ovpnUsername;
        this.ovpnPassword = ovpnPassword;
    }

    public String getIp() {
        return ip;
    }

    public String getXdTunnel() {
        return xdTunnel;
    }

    public String getXdSh() {
        return xdSh;
    }

    public boolean isEnableXdTunnel() {
        return enableXdTunnel;
    }

    public boolean isEnableXdSh() {
        return enableXdSh;
    }

    public String getConfig() {
        return config;
    }

    public String getOvpnUsername() {
        return ovpnUsername;
    }

    public String getOvpnPassword() {
        return ovpnPassword;
    }

    /**
     * The six keys ip, xd_tunnel, xd_sh, enable_xd_tunnel, enable_xd_sh and config are required,
     * so a missing one makes getString or getBoolean throw JSONException. The two ovpn_ keys are
     * optional and become null when absent, so callers of getOvpnUsername and getOvpnPassword must
     * handle null.
     */
    public static Server fromJson(JSONObject jsonObject) throws JSONException {
        return new Server(
                jsonObject.getString("ip"),
                jsonObject.getString("xd_tunnel"),
                jsonObject.getString("xd_sh"),
                jsonObject.getBoolean("enable_xd_tunnel"),
                jsonObject.getBoolean("enable_xd_sh"),
                jsonObject.getString("config"),
                jsonObject.has("ovpn_username") ? jsonObject.getString("ovpn_username") : null,
                jsonObject.has("ovpn_password") ? jsonObject.getString("ovpn_password") : null
        );
    }

}
