/*
 * Holds one server's settings as a Serializable bean so it can travel in an intent extra;
 * MainActivity reads the country for its label and the config for connecting.
 */
package com.branezo.vpnsix.models;

import java.io.Serializable;

/**
 * One server of a region, sent with the "changeLocation" broadcast.
 */
public class ServersModel implements Serializable {
    private boolean isSelected;
    private String country;
    /**
     * Holds the V2Ray JSON text that MainActivity.connect parses for
     * outbounds[0].settings.vnext[0].
     */
    private String config;
    private String IP;
    /**
     * name, pass and username have setters only, so they can be set but not read back through this
     * class.
     */
    private String name;
    private String pass;
    private String protocol;
    private String serverName;
    private String username;

    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    public boolean getIsSelected() { return isSelected; }
    public void setCountry(String country) { this.country = country; }
    public String getCountry() { return country; }
    public void setConfig(String config) { this.config = config; }
    public String getConfig() { return config; }
    public void setIP(String IP) { this.IP = IP; }
    public String getIP() { return IP; }
    public void setName(String name) { this.name = name; }
    public void setPass(String pass) { this.pass = pass; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getProtocol() { return protocol; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getServerName() { return serverName; }
    public void setUsername(String username) { this.username = username; }
}
