/*
 * Pairs one service item id, csvId, with a list of file ids.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import java.util.List;

public class SpkgItemRootFilePair {
    public long csvId;

    public List<Long> fIds;

    public SpkgItemRootFilePair() {
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show here.
     */
    public SpkgItemRootFilePair(long csvId, List<Long> fIds) {
        this.csvId = csvId;
        this.fIds = fIds;
    }

    @Override
    public String toString() {
        return "SpkgItemRootFilePair{" +
                "\"csvId\":" + csvId +
                ", \"fIds\":" + fIds +
                '}';
    }
}
