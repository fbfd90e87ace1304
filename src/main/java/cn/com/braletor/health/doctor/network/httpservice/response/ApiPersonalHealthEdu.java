/*
 * Holds a list of health-education items with three counters from the server, exposed through
 * getters and setters. The counters are separate fields, and nothing here ties dataCount to the
 * size of edus.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

import java.util.List;

public class ApiPersonalHealthEdu {
    private int totalCount;
    private int dataCount;
    private int todayCount;
    /**
     * Stays null when the response has no list.
     */
    private List<HealthEducation> edus;

    public int getDataCount() {
        return dataCount;
    }

    public List<HealthEducation> getEdus() {
        return edus;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public void setEdus(List<HealthEducation> edus) {
        this.edus = edus;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
