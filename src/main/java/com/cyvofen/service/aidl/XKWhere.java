/*
 * Builds SQL text fragments from a list of filter records that are passed across process
 * boundaries as Parcelables. Each record holds a type key, a value and a match mode.
 * buildQueryParts turns a whole list into WHERE conditions, an ORDER BY list, extra table names
 * and paging and flag numbers. buildUserFilter and extractOffset read the same records for a
 * smaller condition string and for the offset alone. Values have single quotes doubled before they
 * go into literals, and escapeLike escapes LIKE wildcards for the pattern branches.
 */
package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvofen.datamgrservice.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter record. The parcel layout is matchMode, then type, then value, and writeToParcel and
 * readFromParcel must keep that order.
 */
public class XKWhere implements Parcelable {

	/**
	 * Modes read by the text filters in buildQueryParts. For a record whose mode is not one of the
	 * four MATCH_ modes handled in a branch, cond stays empty, so that record adds nothing to the
	 * criteria.
	 */
	public static final int MATCH_EXACT = 0;
	public static final int MATCH_PREFIX = 1;
	public static final int MATCH_SUFFIX = 2;
	public static final int MATCH_CONTAINS = 3;
	/**
	 * Compared only for "order" records: this mode sorts ascending, and any other mode sorts DESC.
	 */
	public static final int ORDER_ASC = 4;
	public static final int MATCH_NONE = 5;
	public static final int MATCH_ANY = 6;

	/**
	 * Defaults until a setter or readFromParcel runs: exact matching, with type and value null.
	 */
	private int matchMode = MATCH_EXACT;
	private String type = null;
	private String value = null;

	/**
	 * Returns seven entries in fixed positions: criteria, sorts and joinTables as Strings, then
	 * onlyOwner, limit, offset and errorFlag as Integers. A nonzero joinRelation enables the
	 * "error" and "relation" types and makes an updateTime sort use R.UPD_TIME. Example: a name
	 * record with PREFIX and value "Li_", plus a limit record with value "20", gives " AND M.NAME
	 * LIKE 'Li/_%' ESCAPE '/'", "", "", 1, 20, 0, 0.
	 */
	public static List<Object> buildQueryParts(List<XKWhere> filters, int joinRelation) {
		List<Object> result = new ArrayList<Object>();
		StringBuilder criteria = new StringBuilder("");
		StringBuilder sorts = new StringBuilder("");
		
		StringBuilder joinTables = new StringBuilder("");
		StringBuilder cond = new StringBuilder("");
		// Stays 1 unless an "owner" record has the value "no" in any letter case.
		int onlyOwner = 1;
		int limit = 0;
		int offset = 0;
		// Set to 1 only by an "error" record seen while joinRelation is nonzero.
		int errorFlag = 0;

		int size = filters.size();
		for (int i = 0; i < size; i++) {
			XKWhere w = filters.get(i);
			// cond is shared across iterations, so it is cleared first and each record appends
			// only its own condition to criteria.
			cond.delete(0, cond.length());
			// Created fresh for each record, so an ESCAPE clause follows only the pattern that
			// needed it.
			StringBuilder str = new StringBuilder("");
			if (w.getType().equals("cardid")) {
				// Quotes are doubled before escapeLike runs, so O'Brien becomes O''Brien. The
				// exact branch skips wildcard escaping because = does not treat % or _ as
				// wildcards.
				String userId = w.getValue().replace("'", "''");
				// A suffix match puts % before the value, a prefix match puts it after, and a
				// contains match puts it on both sides. The other text columns below follow the
				// same pattern.
				if (w.getMatchMode() == MATCH_SUFFIX) {
					userId = escapeLike(userId, str);
					cond.append(" AND M.CARD_ID");
					cond.append(" LIKE '%");
					cond.append(userId);
					cond.append("'");
					cond.append(str);
				} else if (w.getMatchMode() == MATCH_PREFIX) {
					userId = escapeLike(userId, str);
					cond.append(" AND M.CARD_ID");
					cond.append(" LIKE '");
					cond.append(userId);
					cond.append("%'");
					cond.append(str);
				} else if (w.getMatchMode() == MATCH_CONTAINS) {
					userId = escapeLike(userId, str);
					cond.append(" AND M.CARD_ID");
					cond.append(" LIKE '%");
					cond.append(userId);
					cond.append("%'");
					cond.append(str);
				} else if (w.getMatchMode() == MATCH_EXACT) {
					cond.append(" AND M.CARD_ID=");
					cond.append("'");
					cond.append(userId);
					cond.append("'");
				}
				criteria.append(cond);				
			} else if (w.getType().equals("name")) {
				String name = w.getValue().replace("'", "''");
				if(w.getMatchMode() == MATCH_SUFFIX){
					name = escapeLike(name, str);
					cond.append(" AND M.NAME");
					cond.append(" LIKE '%");
					cond.append(name);
					cond.append("'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_PREFIX){
					name = escapeLike(name, str);
					cond.append(" AND M.NAME");
					cond.append(" LIKE '");
					cond.append(name);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_CONTAINS){
					name = escapeLike(name, str);
					cond.append(" AND M.NAME");
					cond.append(" LIKE '%");
					cond.append(name);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_EXACT){
					cond.append(" AND M.NAME");
					cond.append("='");
					cond.append(name);
					cond.append("'");
				}
				criteria.append(cond);				
			} else if (w.getType().equals("address")) {
				String addr = w.getValue().replace("'", "''");
				if(w.getMatchMode() == MATCH_SUFFIX){
					addr = escapeLike(addr, str);
					cond.append(" AND M.ADDRESS");
					cond.append(" LIKE '%");
					cond.append(addr);
					cond.append("'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_PREFIX){
					addr = escapeLike(addr, str);
					cond.append(" AND M.ADDRESS");
					cond.append(" LIKE '");
					cond.append(addr);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_CONTAINS){
					addr = escapeLike(addr, str);
					cond.append(" AND M.ADDRESS");
					cond.append(" LIKE '%");
					cond.append(addr);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_EXACT){
					cond.append(" AND M.ADDRESS");
					cond.append("='");
					cond.append(addr);
					cond.append("'");
				}
				criteria.append(cond);				
			} else if (w.getType().equals("pinyin")) {
				// pinyin ignores the match mode and always builds a contains pattern.
				String addr = w.getValue().replace("'", "''");
				addr = escapeLike(addr, str);
				cond.append(" AND M.NAME_PINYIN LIKE '%");
				cond.append(addr);
				cond.append("%'");
				cond.append(str);
				criteria.append(cond);				
			} else if (w.getType().equals("xnhid")) {
				String userId = w.getValue().replace("'", "''");
				if(w.getMatchMode() == MATCH_SUFFIX){
					userId = escapeLike(userId, str);
					cond.append(" AND M.XNH_ID");
					cond.append(" LIKE '%");
					cond.append(userId);
					cond.append("'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_PREFIX){
					userId = escapeLike(userId, str);
					cond.append(" AND M.XNH_ID");
					cond.append(" LIKE '");
					cond.append(userId);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_CONTAINS){
					userId = escapeLike(userId, str);
					cond.append(" AND M.XNH_ID");
					cond.append(" LIKE '%");
					cond.append(userId);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_EXACT){
					cond.append(" AND M.XNH_ID=");
					cond.append("'");
					cond.append(userId);
					cond.append("'");
				}
				criteria.append(cond);				
			} 
			else if (w.getType().equals("password")) {
				// Always an exact comparison, whatever the match mode.
				String pwd = w.getValue().replace("'", "''");
				cond.append(" AND M.USER_PWD=");
				cond.append("'");
				cond.append(pwd);
				cond.append("'");
				criteria.append(cond);				
			} 
			else if (w.getType().equals("email")) {
				String email = w.getValue().replace("'", "''");
				if(w.getMatchMode() == MATCH_SUFFIX){
					email = escapeLike(email, str);
					cond.append(" AND M.E_MAIL");
					cond.append(" LIKE '%");
					cond.append(email);
					cond.append("'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_PREFIX){
					email = escapeLike(email, str);
					cond.append(" AND M.E_MAIL");
					cond.append(" LIKE '");
					cond.append(email);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_CONTAINS){
					email = escapeLike(email, str);
					cond.append(" AND M.E_MAIL");
					cond.append(" LIKE '%");
					cond.append(email);
					cond.append("%'");
					cond.append(str);
				} else if(w.getMatchMode() == MATCH_EXACT){
					cond.append(" AND M.E_MAIL");
					cond.append("='");
					cond.append(email);
					cond.append("'");
				}
				criteria.append(cond);				
			} else {
				
				// With joinRelation 0, an "error" or "relation" record falls through to the chain
				// below, where no branch matches it, so it adds nothing.
				if(joinRelation != 0 && w.getType().equals("error")){
					//检查同步异常的成员
					cond.append(" AND ((R.UPLOAD_FLAG<0)or(A.USER_ID=R.MEMBER_ID AND(A.CONF_KEY='DEL_FLAG' OR A.CONF_KEY='UPD_FLAG')AND A.CONF_VALUE<0))");
					criteria.append(cond);
					errorFlag = 1;
					// The condition is already in criteria, so continue skips the rest of the loop
					// body.
					continue;
				}
				
				if(joinRelation != 0 && w.getType().equals("relation")){
					// The value is parsed into an int before it is concatenated. A non-numeric
					// value throws NumberFormatException out of the method.
					int relationFlag = Integer.valueOf(w.getValue());
					
					cond.append(" AND R.BELONG_FLAG=" + relationFlag);
					criteria.append(cond);
					continue;
				}
				
				if (w.getType().equals("limit")) {
					// A negative value is clamped to 0. If several limit records appear, the last
					// one wins.
					limit = Integer.valueOf(w.getValue());
					if(limit < 0){
						limit = 0;
					}
				} else if (w.getType().equals("offset")) {
					offset = Integer.valueOf(w.getValue());
					if(offset < 0){
						offset = 0;
					}
				} else if (w.getType().equals("owner")) {
					String v = w.getValue();
					if(v.equalsIgnoreCase("no")){
						onlyOwner = 0;
					}
				} else if (w.getType().equals("mobile")) {
					String userId = w.getValue().replace("'", "''");
					if(w.getMatchMode() == MATCH_SUFFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.CELLPHONE");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_PREFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.CELLPHONE");
						cond.append(" LIKE '");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_CONTAINS){
						userId = escapeLike(userId, str);
						cond.append(" AND M.CELLPHONE");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_EXACT){
						cond.append(" AND M.CELLPHONE");
						cond.append("='");
						cond.append(userId);
						cond.append("'");
					}
					criteria.append(cond);				
				} else if (w.getType().equals("phone")) {
					String userId = w.getValue().replace("'", "''");
					if(w.getMatchMode() == MATCH_SUFFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.TELEPHONE");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_PREFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.TELEPHONE");
						cond.append(" LIKE '");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_CONTAINS){
						userId = escapeLike(userId, str);
						cond.append(" AND M.TELEPHONE");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_EXACT){
						cond.append(" AND M.TELEPHONE");
						cond.append("='");
						cond.append(userId);
						cond.append("'");
					}
					criteria.append(cond);				
				} else if (w.getType().equals("account")) {
					String userId = w.getValue().replace("'", "''");
					if(w.getMatchMode() == MATCH_SUFFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.INFORMATION");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_PREFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.INFORMATION");
						cond.append(" LIKE '");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_CONTAINS){
						userId = escapeLike(userId, str);
						cond.append(" AND M.INFORMATION");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_EXACT){
						cond.append(" AND M.INFORMATION");
						cond.append("='");
						cond.append(userId);
						cond.append("'");
					}
					criteria.append(cond);				
				} else if (w.getType().equals("member_card")) {
					String userId = w.getValue().replace("'", "''");
					if(w.getMatchMode() == MATCH_SUFFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.VIP_CARD_ID");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_PREFIX){
						userId = escapeLike(userId, str);
						cond.append(" AND M.VIP_CARD_ID");
						cond.append(" LIKE '");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_CONTAINS){
						userId = escapeLike(userId, str);
						cond.append(" AND M.VIP_CARD_ID");
						cond.append(" LIKE '%");
						cond.append(userId);
						cond.append("%'");
						cond.append(str);
					} else if(w.getMatchMode() == MATCH_EXACT){
						cond.append(" AND M.VIP_CARD_ID");
						cond.append("='");
						cond.append(userId);
						cond.append("'");
					}
					criteria.append(cond);				
				} else if (w.getType().equals("order")) {
					StringBuilder order = new StringBuilder("");
					// Sort keys are matched case-insensitively. A value that matches no branch
					// leaves order empty, and the check below skips the record.
					if(w.getValue().equalsIgnoreCase("updateTime")){
						if(joinRelation != 0){
							order.append("R.UPD_TIME");
						} else {
							order.append("M.UPD_TIME");
						}
					} else if(w.getValue().equalsIgnoreCase("nextVisitTime")){
						order.append("C.NEXT_VISIT_TIME");
					} else if(w.getValue().equalsIgnoreCase("cardId")){
						order.append("M.CARD_ID");
					} else if(w.getValue().equalsIgnoreCase("name")){
						order.append("M.NAME");
					} else if(w.getValue().equalsIgnoreCase("xnhid")){
						order.append("M.XNH_ID");
					} else if(w.getValue().indexOf(".") > 0 && w.getValue().matches("[A-Za-z_]\\w*\\.[A-Za-z_]\\w*")){
						// "table.column": join the table on USER_ID and sort by the column
						int p = w.getValue().indexOf(".");
						String tableName = w.getValue().substring(0, p);
						// Each joined table name gets a leading comma. For "T_EXT.SCORE",
						// joinTables gains ",T_EXT", criteria gains " AND
						// M.USER_ID=T_EXT.USER_ID", and the sort becomes "T_EXT.SCORE DESC".
						joinTables.append(",");
						joinTables.append(tableName);
						order.append(" AND M.USER_ID=");
						order.append(tableName);
						order.append(".USER_ID");						
						criteria.append(order);

						// The join condition has already been added to criteria, so the builder is
						// reset to hold only the sort column.
						order.setLength(0);
						order.append(w.getValue());
					} else if(w.getValue().equalsIgnoreCase("gender")){
						order.append("M.GENDER");
					} else if(w.getValue().equalsIgnoreCase("mobile")){
						order.append("M.CELLPHONE");
					}
					if(order.length() == 0){
						continue;
					}
					if(w.getMatchMode() == ORDER_ASC){//否则就是 DESC
						order.append(" ASC");												
					} else {
						order.append(" DESC");						
					}
					// Sort terms are comma-joined in list order, so the earliest "order" record
					// has the highest precedence, for example "M.NAME ASC,M.UPD_TIME DESC".
					if(sorts.length() > 0){
						sorts.append(",");
					}
					sorts.append(order);
				}
			}
		}// end of for
		
		// Callers depend on these positions, so the order of the add calls must not change.
		result.add(criteria.toString());
		result.add(sorts.toString());
		result.add(joinTables.toString());
		result.add(Integer.valueOf(onlyOwner));
		result.add(Integer.valueOf(limit));
		result.add(Integer.valueOf(offset));
		result.add(Integer.valueOf(errorFlag));

		return result;
	}
	
	/**
	 * Unlike buildQueryParts, this method matches type keys case-insensitively and ignores the
	 * match mode. name always becomes a contains pattern with no wildcard escaping, reqno an exact
	 * string, and gender a number from StringUtils.String2Int. A null value for name or reqno
	 * appends the text "null" through StringBuilder. Types it does not know are skipped.
	 */
	public static String buildUserFilter(List<XKWhere> filters){
		StringBuilder filter = new StringBuilder("");
		filter.append("  ");
		int size = filters.size();
		for (int i = 0; i < size; i++) {
			XKWhere w = filters.get(i);
			String type = w.getType();
			String value = w.getValue();
			if("name".equalsIgnoreCase(type)){
				filter.append(" AND H.USER_NAME LIKE '%");
				filter.append(value == null ? null : value.replace("'", "''"));
				filter.append("%'");
			} else if("reqno".equalsIgnoreCase(type)){
				filter.append(" AND H.REQNO = '");
				filter.append(value == null ? null : value.replace("'", "''"));
				filter.append("'");
			} else if("gender".equalsIgnoreCase(type)){
				int gender = StringUtils.String2Int(value);
				filter.append(" AND H.GENDER = ");
				filter.append(gender);
			}
		}
		return filter.toString();
	}

	// Escapes LIKE wildcards with '/' and adds the ESCAPE clause to str
	private static String escapeLike(String target, StringBuilder str) {
		// If there is no % or _, neither target nor str changes. For "50%_off", the result is
		// "50/%/_off" and str gains " ESCAPE '/'" once.
		if(target.indexOf("%") >= 0 || target.indexOf("_") >= 0){
			str.append(" ESCAPE '/'");
			if(target.indexOf("%") >= 0){
				target = target.replace("%", "/%");
			}
			if(target.indexOf("_") >= 0){
				target = target.replace("_", "/_");
			}
		}
		return target;
	}

	/**
	 * Reads only the offset with the same rule as buildQueryParts: a negative value becomes 0 and
	 * the last "offset" record wins. The type is compared with "offset".equals, so a null type is
	 * skipped instead of throwing.
	 */
	public static int extractOffset(List<XKWhere> filters) {
		int offset = 0;
		int size = filters.size();
		for (int i = 0; i < size; i++) {
			XKWhere w = filters.get(i);
			String type = w.getType();
			String value = w.getValue();
			if("offset".equals(type)){
				offset = Integer.valueOf(value);
				if(offset < 0){
					offset = 0;
				}
			}
		}
		return offset;
	}

	/**
	 * Leaves the defaults in place. Callers fill the record through the setters.
	 */
	public XKWhere() {
	}

	

	@Override
	public int describeContents() {
		return 0;
	}

	public String getType() {
		return type;
	}

	public int getMatchMode() {
		return matchMode;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads in exactly the order writeToParcel writes, an int and then two strings. Any change to
	 * one side must be mirrored on the other.
	 */
	public void readFromParcel(Parcel _aidl_in) {
		matchMode = _aidl_in.readInt();
		type = _aidl_in.readString();
		value = _aidl_in.readString();
	}

	public void setType(String _type) {
		type = _type;
	}

	public void setMatchMode(int _mode) {
		matchMode = _mode;
	}

	public void setValue(String _value) {
		value = _value;
	}

	@Override
	public void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
		_aidl_parcel.writeInt(matchMode);
		_aidl_parcel.writeString(type);
		_aidl_parcel.writeString(value);
	}

	/**
	 * Android uses this creator to rebuild records and arrays from a Parcel. Each record goes
	 * through the private constructor.
	 */
	public static final Parcelable.Creator<XKWhere> CREATOR = new Parcelable.Creator<XKWhere>() {
		@Override
		public XKWhere createFromParcel(Parcel in) {
			return new XKWhere(in);
		}

		@Override
		public XKWhere[] newArray(int size) {
			return new XKWhere[size];
		}
	};

	/**
	 * Fills every field straight from the parcel through readFromParcel.
	 */
	private XKWhere(Parcel in) {
		readFromParcel(in);
	}
}
