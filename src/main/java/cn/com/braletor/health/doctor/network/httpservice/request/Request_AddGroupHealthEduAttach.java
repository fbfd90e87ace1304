/*
 * Six public string fields for an attachment, with no accessors or checks.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

public class Request_AddGroupHealthEduAttach {

    public String ehid;
    public String type;
    public String url;
    public String content;
    public String name;
    public String desc;
}
