package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord;

import java.io.Serializable;

/** A disease in the resident's family, and whose (the relationship type). */
public class FamilyHistory implements Serializable {

    private String disease;
    private String relationshipType;
    private String remark;

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
