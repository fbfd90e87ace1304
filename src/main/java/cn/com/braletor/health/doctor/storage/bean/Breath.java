package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBreathCacheable;

import com.jalrevik.bean.PefDataFromBleBean;

import java.util.Date;
import java.util.List;

/**
 * A spirometry (vital capacity) reading: peak flow, FVC, FEV1 and their share of the predicted
 * values. PEF% and FEV1% of 80 or more are normal, 60 to 80 lowered, below 60 low; an FEV1/FVC
 * ratio below 70% points to COPD.
 */
public class Breath extends HMRBase implements IBreathCacheable {
    public static final HealthIndex HEALTH_INDEX = HealthIndex.BREATHE;

    private Float pef;
    private Float fvc;
    private Float fev1;
    private Float pefPer;
    private Float fev1Per;
    private Float fev1Fvc;
    private Float fev05;
    private Float fev3;
    private Float fef25;
    private Float fef50;
    private Float fef75;
    private Float fef2575;
    private Integer peft;
    private Float fev6;
    private Integer evol;
    private String remarks;

    public Breath() {
    }

    public Breath(Long id) {
        super(id);
    }

    /** A blow on the peak flow meter: its PEF, FEV1 and FVC, and FEV1/FVC in percent (the meter sends no predicted values). */
    public Breath(PefDataFromBleBean data) {
        pef = parseValue(data.getPefValue());
        fev1 = parseValue(data.getFev1Value());
        fvc = parseValue(data.getFvcValue());
        if (fev1 != null && fvc != null && fvc > 0) {
            fev1Fvc = fev1 / fvc * 100;
        }
        // Predicted values from the record's gender (1 male, 2 female, as the holder sent them), age
        // (years) and height (cm) by the ECSC 1993 reference equations (Quanjer et al., Eur Respir J
        // 1993); they take no weight. H in metres, A in years:
        // men FEV1 = 4.30H - 0.029A - 2.49 L, PEF = 6.14H - 0.043A + 0.15 L/s;
        // women FEV1 = 3.95H - 0.025A - 2.60 L, PEF = 5.50H - 0.030A - 1.11 L/s. The meter sends PEF in L/min.
        Float age = parseValue(data.getAge());
        Float height = parseValue(data.getHeight());
        boolean male = "1".equals(data.getGender()), female = "2".equals(data.getGender());
        if (age != null && height != null && (male || female)) {
            float h = height / 100;
            float predictedFev1 = male ? 4.30f * h - 0.029f * age - 2.49f : 3.95f * h - 0.025f * age - 2.60f;
            float predictedPef = (male ? 6.14f * h - 0.043f * age + 0.15f : 5.50f * h - 0.030f * age - 1.11f) * 60;
            if (fev1 != null && predictedFev1 > 0) {
                fev1Per = fev1 / predictedFev1 * 100;
            }
            if (pef != null && predictedPef > 0) {
                pefPer = pef / predictedPef * 100;
            }
        }
        setTestTime(new Date());
        gradle();
    }

    private static Float parseValue(String value) {
        try {
            return value == null ? null : Float.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A graded result: its text and the colour it is shown in. */
    public static class Level {
        private final String level;
        private final int color;

        Level(String level, int color) {
            this.level = level;
            this.color = color;
        }

        public String getLevel() {
            return level;
        }

        public int getColor() {
            return color;
        }
    }

    private static final int GREEN = Color.rgb(0x2e, 0x9e, 0x4f);

    private static Level percentLevel(Float percent) {
        if (percent == null) {
            return new Level("--", Color.GRAY);
        } else if (percent >= 80) {
            return new Level("正常", GREEN);
        } else if (percent >= 60) {
            return new Level("偏低", Color.rgb(0xe0, 0x8e, 0x0b));
        }
        return new Level("过低", Color.RED);
    }

    public Level getPefLevel() {
        return percentLevel(pefPer);
    }

    public Level getFev1Level() {
        return percentLevel(fev1Per);
    }

    /** FEV1/FVC below 70% suggests COPD. */
    public Level getCopdLevel() {
        if (fev1Fvc == null) {
            return new Level("--", Color.GRAY);
        }
        return fev1Fvc < 70 ? new Level("疑似慢阻肺", Color.RED) : new Level("正常", GREEN);
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> list) {
        list.add(new SubHealthIndex(context, R.string.vital_capacity, fvc, R.string.unit_bscan));
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context, new Pair<Object, Integer>(fvc, R.string.unit_bscan));
    }

    /** Graded on PEF%: 0 normal, 2 low. */
    @Override
    public void gradle() {
        if (pefPer != null) {
            setStatus(pefPer >= 80 ? 0 : 2);
        }
    }

    @Override
    public void cloneTo(Breath target) {
        super.cloneTo(target);
        target.setPef(pef);
        target.setFvc(fvc);
        target.setFev1(fev1);
        target.setPefPer(pefPer);
        target.setFev1Per(fev1Per);
        target.setFev1Fvc(fev1Fvc);
        target.setFev05(fev05);
        target.setFev3(fev3);
        target.setFef25(fef25);
        target.setFef50(fef50);
        target.setFef75(fef75);
        target.setFef2575(fef2575);
        target.setPeft(peft);
        target.setFev6(fev6);
        target.setEvol(evol);
        target.setRemarks(remarks);
    }

    @Override
    public Long getBreathCacheKey() {
        return getId();
    }

    @Override
    public Breath toBreath() {
        if (getClass() == Breath.class) {
            return this;
        }
        Breath breath = new Breath();
        cloneTo(breath);
        return breath;
    }

    @Override
    public boolean isToDeleteBreath() {
        return false;
    }

    @Override
    public String buildCacheKey(Object... parts) {
        return CacheKeyUtil.joinKey(this, parts);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    public Float getPef() {
        return pef;
    }

    public void setPef(Float pef) {
        this.pef = pef;
    }

    public Float getFvc() {
        return fvc;
    }

    public void setFvc(Float fvc) {
        this.fvc = fvc;
    }

    public Float getFev1() {
        return fev1;
    }

    public void setFev1(Float fev1) {
        this.fev1 = fev1;
    }

    public Float getPefPer() {
        return pefPer;
    }

    public void setPefPer(Float pefPer) {
        this.pefPer = pefPer;
    }

    public Float getFev1Per() {
        return fev1Per;
    }

    public void setFev1Per(Float fev1Per) {
        this.fev1Per = fev1Per;
    }

    public Float getFev1Fvc() {
        return fev1Fvc;
    }

    public void setFev1Fvc(Float fev1Fvc) {
        this.fev1Fvc = fev1Fvc;
    }

    public Float getFev05() {
        return fev05;
    }

    public void setFev05(Float fev05) {
        this.fev05 = fev05;
    }

    public Float getFev3() {
        return fev3;
    }

    public void setFev3(Float fev3) {
        this.fev3 = fev3;
    }

    public Float getFef25() {
        return fef25;
    }

    public void setFef25(Float fef25) {
        this.fef25 = fef25;
    }

    public Float getFef50() {
        return fef50;
    }

    public void setFef50(Float fef50) {
        this.fef50 = fef50;
    }

    public Float getFef75() {
        return fef75;
    }

    public void setFef75(Float fef75) {
        this.fef75 = fef75;
    }

    public Float getFef2575() {
        return fef2575;
    }

    public void setFef2575(Float fef2575) {
        this.fef2575 = fef2575;
    }

    public Integer getPeft() {
        return peft;
    }

    public void setPeft(Integer peft) {
        this.peft = peft;
    }

    public Float getFev6() {
        return fev6;
    }

    public void setFev6(Float fev6) {
        this.fev6 = fev6;
    }

    public Integer getEvol() {
        return evol;
    }

    public void setEvol(Integer evol) {
        this.evol = evol;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
