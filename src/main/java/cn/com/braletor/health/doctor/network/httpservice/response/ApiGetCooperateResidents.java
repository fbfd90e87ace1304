/*
 * Response holding two counts and a list of cooperating residents, with no logic beyond a
 * JSON-like toString for logging.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import java.util.List;

public class ApiGetCooperateResidents {

    public int datacount;
    public int serverdCount;
    public List<ApiCooperateResident> attendees;

    /**
     * The attendees list prints through its elements' own toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("CooperateResidents{")
                .append("\"datacount\":")
                .append(datacount)
                .append(", \"serverdCount\":")
                .append(serverdCount)
                .append(", \"attendees\":")
                .append(attendees)
                .append('}')
                .toString();
    }

}
