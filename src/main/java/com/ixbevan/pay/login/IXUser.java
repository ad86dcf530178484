/*
 * Holds a login result: the pay channel, the channel user id and name, and the ixToken, ixTime and
 * ixSign strings, all fixed by the constructor since there are no setters.
 */
package com.ixbevan.pay.login;

public class IXUser {
    
    /**
     * The empty-string initial values are always replaced by the constructor, which stores
     * whatever it receives, null included.
     */
    private String payChannel = "";
    private String channelUserId = "";
    private String channelUserName = "";
    private String ixToken = "";
    private String ixTime = "";
    private String ixSign = "";
    
    public IXUser(String payChannel, String channelUserId, String channelUserName, String ixToken, String ixTime, String ixSign) {

        this.payChannel = payChannel;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
        this.ixToken = ixToken;
        this.ixTime = ixTime;
        this.ixSign = ixSign;
    }
    
    public String getPayChannel() {

        return payChannel;
    }

    public String getChannelUserId() {

        return channelUserId;
    }
    
    public String getChannelUserName() {

        return channelUserName;
    }

    public String getIXToken() {

        return ixToken;
    }

    public String getIXTime() {

        return ixTime;
    }
    
    public String getIXSign() {

        return ixSign;
    }

    /**
     * Prints all six fields, ixToken and ixSign included, as name=value pairs separated by commas.
     */
    @Override
    public String toString() {

        StringBuilder data = new StringBuilder();
        
        data.append("payChannel=").append(payChannel)
        .append(", channelUserId=").append(channelUserId)
        .append(", channelUserName=").append(channelUserName)
        .append(", ixToken=").append(ixToken)
        .append(", ixTime=").append(ixTime)
        .append(", ixSign=").append(ixSign);
        
        return data.toString();
    }
}
