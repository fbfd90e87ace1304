/*
 * Gathers a patient's health measurement records into one list per measurement kind so they can be
 * sent together as a single exam-data request. Records arrive one at a time through the
 * addHealthData overloads, which route each HMRBase subtype to its typed add method, or as whole
 * lists through the setters. Every list starts null and is created only on the first add, so a
 * kind that was never touched stays null, and isEmpty treats null and empty the same way. The copy
 * constructor rebuilds each list with freshly cloned elements, and the nested Converter gives
 * JsonConverter the Jackson type reference for this class.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyFat;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.storage.converters.JsonConverter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class Request_PostExamData {

    private List<BloodPressure>     bloodPressureList;      //收缩压|舒张压|脉搏
    private List<BloodGlucose>      bloodGlucoseList;       //血糖
    private List<BodyTemp>          bodyTempList;           //体温
    private List<BodyFat>           bodyFatList;            //体脂率
    private List<BloodOxygen>       bloodOxygenList;        //血氧
    private List<Bmi>               bmiList;                //身体质量

    /**
     * Holds Ecg records; addHealthData sends every Ecg here through addEcg.
     */
    private List<Ecg>               peecgList;              //心电图

    private List<Biochemical>       biochemistryList;       //血生化
    private List<BloodFat>          bloodFatList;           //血脂
    /**
     * Also receives uric acid readings, which addUricAcid wraps as Urine objects, so this list can
     * mix both sources.
     */
    private List<Urine>             urineList;              //尿液
    private List<Hemoglobin>        hemoglobinList;

    private List<VitalSigns>        vitalSignsList;

    /**
     * Holds HMRBScan records; addHealthData sends every HMRBScan here through addHMRBScan.
     */
    private List<HMRBScan>          ultrasonicList;         //超声数据
    private List<Breath>            breathList;             //呼气检测
    private List<HeartRate>         heartratesList;         //心率


    /**
     * Leaves all fifteen lists null; it also gives Jackson a default constructor to create an
     * instance before the lists are set.
     */
    public Request_PostExamData() {
    }

    /**
     * Copies other list by list with the same rule each time: a null list stays null, and any
     * other list, even an empty one, becomes a new ArrayList with one new element per source
     * element, in the same order. Each new element is made with its no-arg constructor and filled
     * by the source element's cloneTo. For example, a source with two blood pressure records and a
     * null breath list yields a new list of two new BloodPressure objects and a null breath list.
     * A null other, or a null element inside any list, throws NullPointerException.
     */
    public Request_PostExamData(Request_PostExamData other) {
        if (other.bloodPressureList == null) {
            this.bloodPressureList = null;
        } else {
            // A new list is made even when the source list is empty, so the copy keeps the
            // difference between null and empty.
            this.bloodPressureList = new ArrayList<>();
            for (BloodPressure otherItem : other.bloodPressureList) {
                BloodPressure thisItem = new BloodPressure();
                // cloneTo writes the source values into the fresh item, so the copy's list never
                // holds the source's element objects.
                otherItem.cloneTo(thisItem);
                this.bloodPressureList.add(thisItem);
            }
        }

        if (other.bloodGlucoseList == null) {
            this.bloodGlucoseList = null;
        } else {
            this.bloodGlucoseList = new ArrayList<>();
            for (BloodGlucose otherItem : other.bloodGlucoseList) {
                BloodGlucose thisItem = new BloodGlucose();
                otherItem.cloneTo(thisItem);
                this.bloodGlucoseList.add(thisItem);
            }
        }

        if (other.bodyTempList == null) {
            this.bodyTempList = null;
        } else {
            this.bodyTempList = new ArrayList<>();
            for (BodyTemp otherItem : other.bodyTempList) {
                BodyTemp thisItem = new BodyTemp();
                otherItem.cloneTo(thisItem);
                this.bodyTempList.add(thisItem);
            }
        }

        if (other.bodyFatList == null) {
            this.bodyFatList = null;
        } else {
            this.bodyFatList = new ArrayList<>();
            for (BodyFat otherItem : other.bodyFatList) {
                BodyFat thisItem = new BodyFat();
                otherItem.cloneTo(thisItem);
                this.bodyFatList.add(thisItem);
            }
        }

        if (other.bloodOxygenList == null) {
            this.bloodOxygenList = null;
        } else {
            this.bloodOxygenList = new ArrayList<>();
            for (BloodOxygen otherItem : other.bloodOxygenList) {
                BloodOxygen thisItem = new BloodOxygen();
                otherItem.cloneTo(thisItem);
                this.bloodOxygenList.add(thisItem);
            }
        }

        if (other.bmiList == null) {
            this.bmiList = null;
        } else {
            this.bmiList = new ArrayList<>();
            for (Bmi otherItem : other.bmiList) {
                Bmi thisItem = new Bmi();
                otherItem.cloneTo(thisItem);
                this.bmiList.add(thisItem);
            }
        }

        if (other.peecgList == null) {
            this.peecgList = null;
        } else {
            this.peecgList = new ArrayList<>();
            for (Ecg otherItem : other.peecgList) {
                Ecg thisItem = new Ecg();
                otherItem.cloneTo(thisItem);
                this.peecgList.add(thisItem);
            }
        }

        if (other.biochemistryList == null) {
            this.biochemistryList = null;
        } else {
            this.biochemistryList = new ArrayList<>();
            for (Biochemical otherItem : other.biochemistryList) {
                Biochemical thisItem = new Biochemical();
                otherItem.cloneTo(thisItem);
                this.biochemistryList.add(thisItem);
            }
        }

        if (other.bloodFatList == null) {
            this.bloodFatList = null;
        } else {
            this.bloodFatList = new ArrayList<>();
            for (BloodFat otherItem : other.bloodFatList) {
                BloodFat thisItem = new BloodFat();
                otherItem.cloneTo(thisItem);
                this.bloodFatList.add(thisItem);
            }
        }

        if (other.urineList == null) {
            this.urineList = null;
        } else {
            this.urineList = new ArrayList<>();
            for (Urine otherItem : other.urineList) {
                Urine thisItem = new Urine();
                otherItem.cloneTo(thisItem);
                this.urineList.add(thisItem);
            }
        }

        if (other.hemoglobinList == null) {
            this.hemoglobinList = null;
        } else {
            this.hemoglobinList = new ArrayList<>();
            for (Hemoglobin otherItem : other.hemoglobinList) {
                Hemoglobin thisItem = new Hemoglobin();
                otherItem.cloneTo(thisItem);
                this.hemoglobinList.add(thisItem);
            }
        }

        if (other.vitalSignsList == null) {
            this.vitalSignsList = null;
        } else {
            this.vitalSignsList = new ArrayList<>();
            for (VitalSigns otherItem : other.vitalSignsList) {
                VitalSigns thisItem = new VitalSigns();
                otherItem.cloneTo(thisItem);
                this.vitalSignsList.add(thisItem);
            }
        }

        if (other.ultrasonicList == null) {
            this.ultrasonicList = null;
        } else {
            this.ultrasonicList = new ArrayList<>();
            for (HMRBScan otherItem : other.ultrasonicList) {
                HMRBScan thisItem = new HMRBScan();
                otherItem.cloneTo(thisItem);
                this.ultrasonicList.add(thisItem);
            }
        }

        if (other.breathList == null) {
            this.breathList = null;
        } else {
            this.breathList = new ArrayList<>();
            for (Breath otherItem : other.breathList) {
                Breath thisItem = new Breath();
                otherItem.cloneTo(thisItem);
                this.breathList.add(thisItem);
            }
        }

        if (other.heartratesList == null) {
            this.heartratesList = null;
        } else {
            this.heartratesList = new ArrayList<>();
            for (HeartRate otherItem : other.heartratesList) {
                HeartRate thisItem = new HeartRate();
                otherItem.cloneTo(thisItem);
                this.heartratesList.add(thisItem);
            }
        }
    }

    /**
     * Chooses the target list by testing the runtime type in a fixed order; only the first
     * matching branch runs, so each call adds the record to one list at most. A null argument, or
     * an HMRBase subtype not named here, matches no branch and is dropped without any error.
     */
    public void addHealthData(HMRBase data) {
        if (data instanceof VitalSigns) {
            addVitalSigns((VitalSigns) data);
        } else if (data instanceof BloodPressure) {
            addBloodPressure((BloodPressure) data);
        } else if (data instanceof BloodGlucose) {
            addBloodGlucose((BloodGlucose) data);
        } else if (data instanceof BodyTemp) {
            addBodyTemp((BodyTemp) data);
        } else if (data instanceof BodyFat) {
            addBodyFat((BodyFat) data);
        } else if (data instanceof BloodOxygen) {
            addBloodOxygen((BloodOxygen) data);
        } else if (data instanceof Bmi) {
            addBmi((Bmi) data);
        } else if (data instanceof Ecg) {
            addEcg((Ecg) data);
        } else if (data instanceof Biochemical) {
            addBiochemical((Biochemical) data);
        } else if (data instanceof BloodFat) {
            addBloodFat((BloodFat) data);
        } else if (data instanceof Urine) {
            addUrine((Urine) data);
        } else if (data instanceof Hemoglobin) {
            addHemoglobin((Hemoglobin) data);
        } else if (data instanceof HMRBScan) {
            addHMRBScan((HMRBScan) data);
        } else if (data instanceof Breath) {
            addBreath((Breath) data);
        } else if (data instanceof HeartRate) {
            addHeartRate((HeartRate) data);
        } else if (data instanceof UricAcid) {
            // UricAcid is the one kind with no list of its own; addUricAcid puts it into
            // urineList.
            addUricAcid((UricAcid) data);
        }
    }

    /**
     * A null array returns at once; null entries inside the array reach the single-record overload
     * and are skipped there.
     */
    public void addHealthData(HMRBase... datas) {
        if (datas == null) return;

        for (HMRBase data : datas) {
            addHealthData(data);
        }
    }

    /**
     * Behaves like the array form. The parameter is List<HMRBase> exactly, so a List of a concrete
     * subtype such as BloodPressure does not match and must be widened by the caller first.
     */
    public void addHealthData(List<HMRBase> datas) {
        if (datas == null) return;

        for (HMRBase data : datas) {
            addHealthData(data);
        }
    }

    /**
     * Each typed add follows this pattern: create the list on first use, then append. The item
     * itself is not checked, so a null item is stored as a null element, and the copy constructor
     * will later throw on it.
     */
    public void addBiochemical(Biochemical item) {
        if (biochemistryList == null) {
            this.biochemistryList = new ArrayList<>();
        }
        biochemistryList.add(item);
    }

    public void addBloodFat(BloodFat item) {
        if (bloodFatList == null) {
            this.bloodFatList = new ArrayList<>();
        }
        bloodFatList.add(item);
    }

    public void addBloodGlucose(BloodGlucose item) {
        if (bloodGlucoseList == null) {
            this.bloodGlucoseList = new ArrayList<>();
        }
        bloodGlucoseList.add(item);
    }

    public void addBloodOxygen(BloodOxygen item) {
        if (bloodOxygenList == null) {
            this.bloodOxygenList = new ArrayList<>();
        }
        bloodOxygenList.add(item);
    }

    public void addBloodPressure(BloodPressure item) {
        if (bloodPressureList == null) {
            this.bloodPressureList = new ArrayList<>();
        }
        bloodPressureList.add(item);
    }

    public void addBmi(Bmi item) {
        if (bmiList == null) {
            this.bmiList = new ArrayList<>();
        }
        bmiList.add(item);
    }

    public void addBodyFat(BodyFat item) {
        if (bodyFatList == null) {
            this.bodyFatList = new ArrayList<>();
        }
        bodyFatList.add(item);
    }

    public void addBodyTemp(BodyTemp item) {
        if (bodyTempList == null) {
            this.bodyTempList = new ArrayList<>();
        }
        bodyTempList.add(item);
    }

    public void addBreath(Breath item) {
        if (breathList == null) {
            this.breathList = new ArrayList<>();
        }
        breathList.add(item);
    }

    /**
     * ECG records are kept in peecgList.
     */
    public void addEcg(Ecg item) {
        if (peecgList == null) {
            this.peecgList = new ArrayList<>();
        }
        peecgList.add(item);
    }

    /**
     * HMRBScan records are kept in ultrasonicList.
     */
    public void addHMRBScan(HMRBScan item) {
        if (ultrasonicList == null) {
            this.ultrasonicList = new ArrayList<>();
        }
        ultrasonicList.add(item);
    }

    public void addHeartRate(HeartRate item) {
        if (heartratesList == null) {
            this.heartratesList = new ArrayList<>();
        }
        heartratesList.add(item);
    }

    public void addHemoglobin(Hemoglobin item) {
        if (hemoglobinList == null) {
            this.hemoglobinList = new ArrayList<>();
        }
        hemoglobinList.add(item);
    }

    /**
     * Each uric acid reading is turned into a new Urine through Urine's UricAcid constructor and
     * appended to urineList, so getUrineList and the copy constructor see it only as a Urine.
     */
    public void addUricAcid(UricAcid item) {
        if (urineList == null) {
            this.urineList = new ArrayList<>();
        }
        urineList.add(new Urine(item));
    }

    public void addUrine(Urine item) {
        if (urineList == null) {
            this.urineList = new ArrayList<>();
        }
        urineList.add(item);
    }

    public void addVitalSigns(VitalSigns item) {
        if (vitalSignsList == null) {
            this.vitalSignsList = new ArrayList<>();
        }
        vitalSignsList.add(item);
    }

    // ------------------------------------------------------
    // region 生成器

    public List<Biochemical> getBiochemistryList() {
        // Each getter returns the live list, not a copy, and returns null for a kind that was
        // never added or set; changes made through the returned list change this request.
        return biochemistryList;
    }

    public List<BloodFat> getBloodFatList() {
        return bloodFatList;
    }

    public List<BloodGlucose> getBloodGlucoseList() {
        return bloodGlucoseList;
    }

    public List<BloodOxygen> getBloodOxygenList() {
        return bloodOxygenList;
    }

    public List<BloodPressure> getBloodPressureList() {
        return bloodPressureList;
    }

    public List<Bmi> getBmiList() {
        return bmiList;
    }

    public List<BodyFat> getBodyFatList() {
        return bodyFatList;
    }

    public List<BodyTemp> getBodyTempList() {
        return bodyTempList;
    }

    public List<Breath> getBreathList() {
        return breathList;
    }

    public List<HeartRate> getHeartratesList() {
        return heartratesList;
    }

    public List<Hemoglobin> getHemoglobinList() {
        return hemoglobinList;
    }

    public List<Ecg> getPeecgList() {
        return peecgList;
    }

    public List<HMRBScan> getUltrasonicList() {
        return ultrasonicList;
    }

    public List<Urine> getUrineList() {
        return urineList;
    }

    public List<VitalSigns> getVitalSignsList() {
        return vitalSignsList;
    }

    // endregion

    public boolean isEmpty() {
        // Returns true only when all fifteen lists are null or empty. For example, if only
        // heartratesList holds one record, its clause is false and so the result is false; a
        // request made with the no-arg constructor and never filled returns true.
        return (bloodPressureList == null || bloodPressureList.isEmpty()) &&
                (bloodGlucoseList == null || bloodGlucoseList.isEmpty()) &&
                (bodyTempList == null || bodyTempList.isEmpty()) &&
                (bodyFatList == null || bodyFatList.isEmpty()) &&
                (bloodOxygenList == null || bloodOxygenList.isEmpty()) &&
                (bmiList == null || bmiList.isEmpty()) &&
                (peecgList == null || peecgList.isEmpty()) &&
                (biochemistryList == null || biochemistryList.isEmpty()) &&
                (bloodFatList == null || bloodFatList.isEmpty()) &&
                (urineList == null || urineList.isEmpty()) &&
                (hemoglobinList == null || hemoglobinList.isEmpty()) &&
                (vitalSignsList == null || vitalSignsList.isEmpty()) &&
                (ultrasonicList == null || ultrasonicList.isEmpty()) &&
                (breathList == null || breathList.isEmpty()) &&
                (heartratesList == null || heartratesList.isEmpty());
    }

    /**
     * Each setter stores the caller's list itself without copying, so later add calls append to
     * that same list, and an unmodifiable list makes those adds throw
     * UnsupportedOperationException. Passing null returns the kind to the never-added state, where
     * the next add creates a fresh list.
     */
    public void setBiochemistryList(List<Biochemical> biochemistryList) {
        this.biochemistryList = biochemistryList;
    }

    public void setBloodFatList(List<BloodFat> bloodFatList) {
        this.bloodFatList = bloodFatList;
    }

    public void setBloodGlucoseList(List<BloodGlucose> bloodGlucoseList) {
        this.bloodGlucoseList = bloodGlucoseList;
    }

    public void setBloodOxygenList(List<BloodOxygen> bloodOxygenList) {
        this.bloodOxygenList = bloodOxygenList;
    }

    public void setBloodPressureList(List<BloodPressure> bloodPressureList) {
        this.bloodPressureList = bloodPressureList;
    }

    public void setBmiList(List<Bmi> bmiList) {
        this.bmiList = bmiList;
    }

    public void setBodyFatList(List<BodyFat> bodyFatList) {
        this.bodyFatList = bodyFatList;
    }

    public void setBodyTempList(List<BodyTemp> bodyTempList) {
        this.bodyTempList = bodyTempList;
    }

    public void setBreathList(List<Breath> breathList) {
        this.breathList = breathList;
    }

    public void setHeartratesList(List<HeartRate> heartratesList) {
        this.heartratesList = heartratesList;
    }

    public void setHemoglobinList(List<Hemoglobin> hemoglobinList) {
        this.hemoglobinList = hemoglobinList;
    }

    public void setPeecgList(List<Ecg> peecgList) {
        this.peecgList = peecgList;
    }

    public void setUltrasonicList(List<HMRBScan> ultrasonicList) {
        this.ultrasonicList = ultrasonicList;
    }

    public void setUrineList(List<Urine> urineList) {
        this.urineList = urineList;
    }

    public void setVitalSignsList(List<VitalSigns> vitalSignsList) {
        this.vitalSignsList = vitalSignsList;
    }

    @Override
    public String toString() {
        // The text only looks like JSON: the class name sits before the brace, and each list is
        // written through its own toString, so a null list prints as null and elements print
        // through their own toString.
        return "Request_PostExamData{" +
                "\"bloodPressureList\":" + bloodPressureList +
                ", \"bloodGlucoseList\":" + bloodGlucoseList +
                ", \"bodyTempList\":" + bodyTempList +
                ", \"bodyFatList\":" + bodyFatList +
                ", \"bloodOxygenList\":" + bloodOxygenList +
                ", \"bmiList\":" + bmiList +
                ", \"peecgList\":" + peecgList +
                ", \"biochemistryList\":" + biochemistryList +
                ", \"bloodFatList\":" + bloodFatList +
                ", \"urineList\":" + urineList +
                ", \"hemoglobinList\":" + hemoglobinList +
                ", \"vitalSignsList\":" + vitalSignsList +
                ", \"ultrasonicList\":" + ultrasonicList +
                ", \"breathList\":" + breathList +
                ", \"heartratesList\":" + heartratesList +
                '}';
    }

    /**
     * Binds the generic JsonConverter to this class.
     */
    public static class Converter extends JsonConverter<Request_PostExamData> {
        @Override
        protected TypeReference<Request_PostExamData> getTypeReference() {
            // The empty anonymous TypeReference subclass lets Jackson read the full generic type
            // at runtime despite erasure.
            return new TypeReference<Request_PostExamData>() {
            };
        }
    }
}
