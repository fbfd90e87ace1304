/*
 * A plain record of one change to a user's work points: who, which direction, how much, when, and
 * which product, service record or service node it relates to. It has no logic beyond accessors
 * and a toString that guards against null.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.NonNull;

import java.util.Date;

public class WorkPointTradeDetail {

    /**
     * Values for the type field: 0 marks an addition and 1 marks a deduction.
     */
    public static final byte TYPE_ADD = 0x0;
    public static final byte TYPE_MINUS = 0x1;

    private long id;
    private long userId;
    /**
     * These three ids are boxed, so each can be left null, and toString then prints null.
     */
    private Long productId;
    private Long serviceRecordId;
    private Long serviceNodeId;
    private byte type;
    private int amount;
    @NonNull
    private Date tradeTime;

    public int getAmount() {
        return amount;
    }

    public long getId() {
        return id;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getServiceNodeId() {
        return serviceNodeId;
    }

    public Long getServiceRecordId() {
        return serviceRecordId;
    }

    @NonNull
    public Date getTradeTime() {
        return tradeTime;
    }

    public byte getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setServiceNodeId(Long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
    }

    public void setServiceRecordId(Long serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public void setTradeTime(@NonNull Date tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "WorkPointTradeDetail{" +
                "id=" + id +
                ", userId=" + userId +
                ", type=" + type +
                ", productId=" + productId +
                ", serviceRecordId=" + serviceRecordId +
                ", serviceNodeId=" + serviceNodeId +
                ", amount=" + amount +
                ", tradeTime=" + (tradeTime == null ? null : tradeTime.toLocaleString()) +
                '}';
    }
}
