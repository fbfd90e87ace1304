/*
 * Holds three strings, EmployeeID, OrgId and UserName, each with a plain getter and setter;
 * MaternalServiceRecord attaches one, and its UserName is not synced with the record's.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class TicketStr {

    private String EmployeeID;
    private String OrgId;
    private String UserName;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getOrgId() {
        return OrgId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setOrgId(String OrgId) {
        this.OrgId = OrgId;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}
