/*
 * Carries one page of service records, plus total and today's counts.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import java.util.List;

public class Data {
    public int todayCount;
    public int dataCount;
    public List<ServiceRecord> records;
}
