/*
 * Pairs an id, csvId, with the list of health service data entries belonging to it; toString
 * prints both.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;

import java.util.List;

public class ApiCooperateServiceData
{
    public long csvId;
    public List<HealthServiceData> serviceDatas;

    @Override
    public String toString()
    {
        return "ApiCooperateServiceData{" + "\"csvId\":" + csvId + ", \"serviceDatas\":" + serviceDatas + '}';
    }
}
