/*
 * Immutable holder for the outcome of a payment, built once through the constructor and read back
 * through the getters, with toString for readable output.
 */
package com.ixbevan.pay.pay;

//支付返回结果bean
public class IXPayResult {
  /**
   * 支付订单ID
   */
  public String getPayOrderId() {
    return payOrderId;
  }

  /**
   * 渠道userId
   */
  public String getChannelUserId() {
    return channelUserId;
  }

  /**
   * 渠道用户名
   */
  public String getChannelUserName() {
    return channelUserName;
  }

  private String payOrderId;
  private String channelUserId;
  private String channelUserName;

  public IXPayResult(String payOrderId, String channelUserId, String channelUserName) {
    super();
    this.payOrderId = payOrderId;
    this.channelUserId = channelUserId;
    this.channelUserName = channelUserName;
  }


  @Override
  public String toString() {
    // The output reads payOrderId=..., channelUserId=..., channelUserName=...; a null field prints
    // as the text null, because StringBuilder.append does that for null strings.
    StringBuilder data = new StringBuilder();
    data.append("payOrderId=").append(payOrderId).append(", channelUserId=").append(channelUserId)
        .append(", channelUserName=").append(channelUserName);
    return data.toString();
  }
}
