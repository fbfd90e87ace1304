/*
 * Extends the service-record upload request with a remote id; the second constructor fills the
 * inherited contract, item, node and staff fields plus the remote id from an ApiRemoteService.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiRemoteService;

public class Request_PostRemoteServiceRecord extends Request_PostServiceRecord {
    private long remoteId;

    public Request_PostRemoteServiceRecord() {

    }

    public Request_PostRemoteServiceRecord(ApiRemoteService remoteService) {
        setContractId(remoteService.getContractId());
        setItemId(remoteService.contentRootId);
        // Mode is fixed at 1 for records built from a remote service; the no-arg constructor
        // leaves it 0.
        setMode((byte) 1);
        setServiceNodeId(remoteService.getServiceNodeId());
        setServiceStaffId(remoteService.getOriginatorId());
        setRemoteId(remoteService.getId());
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public String toString() {
        // The remote id is printed first, then the inherited fields after an arrow.
        return "Request_PostRemoteServiceRecord{" +
                "\"remoteId\":" + remoteId +
                "} \t——>\t" +
                super.toString();
    }
}
