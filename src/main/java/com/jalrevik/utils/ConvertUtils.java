/*
 * Converts between byte arrays, lowercase hex text and UTF-8 strings, through a lazily created
 * single instance.
 */
package com.jalrevik.utils;

public class ConvertUtils {
		
	static ConvertUtils instance ;
	
	private ConvertUtils(){
		
	}
	public static ConvertUtils getInstance(){
		if(null == instance){
			instance = new ConvertUtils();
		}
		
		return instance;
	}
	
	/**
	 * Each byte becomes exactly two lowercase digits, so {0x0A, (byte) 0xFF} gives "0aff". An
	 * empty array gives null, not "".
	 */
	public String byteToHexString(byte[] bs) {
		if (bs.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder("");
		String tmp = "";
		for (int i = 0; i < bs.length; i++) {
			tmp = Integer.toHexString(0xFF & bs[i]);
			if (tmp.length() < 2) {
				sb.append(0);
			}
			sb.append(tmp);
		}
		
		String result = sb.toString();
		
		return result;
	}
	
	/**
	 * Decodes hex pairs as UTF-8. A bad pair leaves a 0 byte in its slot, and an odd trailing
	 * character is ignored.
	 */
	public String toStringHex(String s)
	{
	    byte[] baKeyword = new byte[s.length()/2];
	    for(int i = 0; i < baKeyword.length; i++)
	    {
	        try
	        {
	            baKeyword[i] = (byte)(0xff & Integer.parseInt(s.substring(i*2, i*2+2),16));
	        }catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	    }
	    try {
	        s = new String(baKeyword, "utf-8");
	    } catch (Exception e1) {
	    }
	    return s;
	}

}
