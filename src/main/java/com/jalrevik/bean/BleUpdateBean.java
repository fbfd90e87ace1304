/*
 * Serializable holder for an update-request record: the header fields also found in
 * BleFirstMatchBean, two reserve slots around a request sum, and a CRC, all kept as strings. It
 * has accessors and a flat comma-joined toString and nothing more.
 */
package com.jalrevik.bean;

public class BleUpdateBean extends BaseBean
{
	private static final long serialVersionUID = -1177197258472069936L;
	private String commandCode;
	private String type;
	private String imei;
	private String protocolVersion;
	private String channeling;
	private String length;
	private String reserve1;
	/**
	 * requestSum sits between reserve1 and reserve2, and toString follows the same order.
	 */
	private String requestSum;
	private String reserve2;
	private String CRC;
	public String getCRC()
	{
		return CRC;
	}
	public String getChanneling()
	{
		return channeling;
	}
	public String getCommandCode()
	{
		return commandCode;
	}
	public String getImei()
	{
		return imei;
	}
	public String getLength()
	{
		return length;
	}
	public String getProtocolVersion()
	{
		return protocolVersion;
	}
	public String getRequestSum()
	{
		return requestSum;
	}
	public String getReserve1()
	{
		return reserve1;
	}
	public String getReserve2()
	{
		return reserve2;
	}
	public String getType()
	{
		return type;
	}
	public void setCRC(String cRC)
	{
		CRC = cRC;
	}
	public void setChanneling(String channeling)
	{
		this.channeling = channeling;
	}
	public void setCommandCode(String commandCode)
	{
		this.commandCode = commandCode;
	}
	public void setImei(String imei)
	{
		this.imei = imei;
	}
	public void setLength(String length)
	{
		this.length = length;
	}
	public void setProtocolVersion(String protocolVersion)
	{
		this.protocolVersion = protocolVersion;
	}
	public void setRequestSum(String requestSum)
	{
		this.requestSum = requestSum;
	}
	public void setReserve1(String reserve1)
	{
		this.reserve1 = reserve1;
	}
	public void setReserve2(String reserve2)
	{
		this.reserve2 = reserve2;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	@Override
	public String toString()
	{
		// Joins all ten fields with ", " in declaration order, CRC last, then appends the literal
		// ",da". Unset fields print as null, so a fresh bean gives ten "null" entries followed by
		// ",da".
		return commandCode + ", " + type + ", " + imei + ", "
				+ protocolVersion + ", " + channeling + ", " + length
				+ ", " + reserve1 + ", " + requestSum + ", "
				+ reserve2 + ", " + CRC + ",da";
	}
	
	
	
	
	
}
