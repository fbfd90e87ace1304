package cn.com.braletor.health.doctor.network.httpservice.request;

import java.util.List;

public class SpkgItemRootFilePair2 {
    public long id;

    public List<Long> todo;

    public SpkgItemRootFilePair2() {
    }

    public SpkgItemRootFilePair2(long id, List<Long> todo) {
        this.id = id;
        this.todo = todo;
    }

    @Override
    public String toString() {
        // Prints under the label SpkgItemRootFilePair, so log lines from the two classes differ
        // only in their field names.
        return "SpkgItemRootFilePair{" +
                "\"id\":" + id +
                ", \"todo\":" + todo +
                '}';
    }
}
