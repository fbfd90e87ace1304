/*
 * Holds one urine test record: a raw string for each reading, plus display labels that are set
 * separately. It turns the record into per-item display entries, a short description, a copy and
 * cache keys. Readings arrive through the full constructor, the setters, JSON binding or a
 * UricAcid conversion. The label fields are excluded from JSON and must be filled by setters
 * before addSubHealthIndexData runs, since each entry takes its name from them. Caching is keyed
 * on the inherited id, with key handling and staleness delegated to CacheKeyUtil and
 * UrineCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IUrineCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.UrineCacheUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class Urine extends HMRBase implements IUrineCacheable {

    /**
     * Shared constant returned by getHealthIndex, so every instance reports the same index.
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.URINE;

    /**
     * Each reading is kept as the raw string received, with no parsing. addSubHealthIndexData
     * treats a null or empty value as absent, while toSimpleDescriptiveString hands every value to
     * the base class whether set or not.
     */
    private String leu;

    private String uro;

    private String alb;

    private String pro;

    private String bil;

    private String glu;

    private String asc;

    private String sg;

    private String ket;

    private String nit;

    private String cre;

    private String ph;

    private String blo;

    private String ca;

    private String vc;

    /**
     * acid is filled only by the UricAcid constructor, setAcid and cloneTo; neither the full
     * constructor nor addSubHealthIndexData touches it.
     */
    private String acid;

    /**
     * Serialized and read under the JSON name url rather than the field name.
     */
    @JsonProperty(value = "url")
    private String reportFile;

    /**
     * Label fields are skipped by JSON, so a deserialized record has every label null until the
     * setters fill them; addSubHealthIndexData uses them as entry names.
     */
    @JsonIgnore
    private String leuName;

    @JsonIgnore
    private String uroName;

    @JsonIgnore
    private String albName;

    @JsonIgnore
    private String proName;

    @JsonIgnore
    private String bilName;

    @JsonIgnore
    private String gluName;

    @JsonIgnore
    private String ascName;

    @JsonIgnore
    private String sgName;

    @JsonIgnore
    private String ketName;

    @JsonIgnore
    private String nitName;

    @JsonIgnore
    private String creName;

    @JsonIgnore
    private String phName;

    @JsonIgnore
    private String bloName;

    @JsonIgnore
    private String caName;

    @JsonIgnore
    private String vcName;

    /**
     * Sets only the id, so the record has a cache identity while every reading and label stays
     * null.
     */
    public Urine(Long id) {
        this.id = id;
    }

    public Urine() {
    }

    /**
     * Maps patId to healthRecordId, devId to testDevId and readTime to testTime, all inherited
     * from HMRBase; acid and every label field are left null.
     */
    public Urine(Long id, Long idOnServer, String patId, String devId, Date readTime,
                 Integer status, String leu, String uro, String alb, String pro, String bil,
                 String glu, String asc, String sg, String ket, String nit, String cre, String ph,
                 String blo, String ca, String vc, String reportFile) {

        this.id = id;
        this.idOnServer = idOnServer;
        this.healthRecordId = patId;
        this.testDevId = devId;
        this.testTime = readTime;
        this.status = status;
        this.leu = leu;
        this.uro = uro;
        this.alb = alb;
        this.pro = pro;
        this.bil = bil;
        this.glu = glu;
        this.asc = asc;
        this.sg = sg;
        this.ket = ket;
        this.nit = nit;
        this.cre = cre;
        this.ph = ph;
        this.blo = blo;
        this.ca = ca;
        this.vc = vc;
        this.reportFile = reportFile;
    }

    /**
     * Appends one entry per non-empty reading to the caller's list, in a fixed order, without
     * clearing the list first; TextUtils.isEmpty treats both null and the empty string as absent.
     * Each entry gets the matching label field, the raw value and a unit string resource, and all
     * but ca and the vc/asc entry also get a range resource.
     */
    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> subHealthIndexes) {
        if (!TextUtils.isEmpty(leu)) {
            subHealthIndexes.add(new SubHealthIndex(context, leuName, leu, R.string.unit_urine_leu, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(uro)) {
            subHealthIndexes.add(new SubHealthIndex(context, uroName, uro, R.string.unit_urine_uro, R.string.urine_range2));
        }
        if (!TextUtils.isEmpty(alb)) {
            subHealthIndexes.add(new SubHealthIndex(context, albName, alb, R.string.unit_urine_alb, R.string.urine_range5));
        }
        if (!TextUtils.isEmpty(pro)) {
            subHealthIndexes.add(new SubHealthIndex(context, proName, pro, R.string.unit_urine_pro, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(bil)) {
            subHealthIndexes.add(new SubHealthIndex(context, bilName, bil, R.string.unit_urine_bil, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(glu)) {
            subHealthIndexes.add(new SubHealthIndex(context, gluName, glu, R.string.unit_urine_glu, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(sg)) {
            // sg, like ph below, passes 0 in place of a unit resource and has its own range
            // resource.
            subHealthIndexes.add(new SubHealthIndex(context, sgName, sg, 0, R.string.urine_range3));
        }
        if (!TextUtils.isEmpty(ket)) {
            subHealthIndexes.add(new SubHealthIndex(context, ketName, ket, R.string.unit_urine_ket, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(nit)) {
            subHealthIndexes.add(new SubHealthIndex(context, nitName, nit, R.string.unit_urine_nit, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(cre)) {
            subHealthIndexes.add(new SubHealthIndex(context, creName, cre, R.string.unit_urine_cre, R.string.urine_range6));
        }
        if (!TextUtils.isEmpty(ph)) {
            subHealthIndexes.add(new SubHealthIndex(context, phName, ph, 0, R.string.urine_range4));
        }
        if (!TextUtils.isEmpty(blo)) {
            subHealthIndexes.add(new SubHealthIndex(context, bloName, blo, R.string.unit_urine_blo, R.string.urine_range1));
        }
        if (!TextUtils.isEmpty(ca)) {
            // ca and the vc/asc entry use the SubHealthIndex constructor that takes no range
            // resource.
            subHealthIndexes.add(new SubHealthIndex(context, caName, ca, R.string.unit_urine_ca));
        }

        // vc and asc become a single entry under vcName: vc wins when non-empty, otherwise asc is
        // used. For example, vc empty and asc "200" yield one entry valued "200" and labelled by
        // vcName; ascName is never used here.
        if (!TextUtils.isEmpty(vc) || !TextUtils.isEmpty(asc)) {
            String value = TextUtils.isEmpty(vc) ? asc : vc;

            subHealthIndexes.add(new SubHealthIndex(context, vcName, value, R.string.unit_urine_vc));
        }
    }

    @Override
    public void gradle() {

    }

    /**
     * Builds a Urine from a UricAcid by letting UricAcid.cloneTo write its fields into this new
     * object, then storing the value as text in acid. A null value leaves acid null rather than
     * the text null.
     */
    public Urine(UricAcid uricAcid) {
        uricAcid.cloneTo(this);

        if (uricAcid.getValue() != null) {
            this.setAcid(uricAcid.getValue().toString());
        }
    }

    /**
     * Copies base fields via super, then each reading through the getters. Because getAsc and
     * getVc fall back to each other, a source with asc null and vc "50" gives a clone with both
     * asc and vc set to "50". Label fields are not copied, so the clone's labels stay null.
     */
    @Override
    public void cloneTo(Urine clone) {
        super.cloneTo(clone);

        clone.setLeu(this.getLeu());
        clone.setUro(this.getUro());
        clone.setAlb(this.getAlb());
        clone.setPro(this.getPro());
        clone.setBil(this.getBil());
        clone.setGlu(this.getGlu());
        clone.setAsc(this.getAsc());
        clone.setSg(this.getSg());
        clone.setKet(this.getKet());
        clone.setNit(this.getNit());
        clone.setCre(this.getCre());
        clone.setPh(this.getPh());
        clone.setBlo(this.getBlo());
        clone.setCa(this.getCa());
        clone.setVc(this.getVc());
        clone.setAcid(this.getAcid());
        clone.setReportFile(this.getReportFile());
    }

    /**
     * Produces a JSON-like dump of readings, labels and reportFile, with null written bare and
     * other values in quotes, followed by the base class's toString after an arrow separator.
     * reportFile appears under its field name, not url.
     */
    @Override
    public String toString() {
        return "Urine{" +
                "\"leu\":" + (leu == null ? null : "\"" + leu + "\"") +
                ", \"uro\":" + (uro == null ? null : "\"" + uro + "\"") +
                ", \"alb\":" + (alb == null ? null : "\"" + alb + "\"") +
                ", \"pro\":" + (pro == null ? null : "\"" + pro + "\"") +
                ", \"bil\":" + (bil == null ? null : "\"" + bil + "\"") +
                ", \"glu\":" + (glu == null ? null : "\"" + glu + "\"") +
                ", \"asc\":" + (asc == null ? null : "\"" + asc + "\"") +
                ", \"sg\":" + (sg == null ? null : "\"" + sg + "\"") +
                ", \"ket\":" + (ket == null ? null : "\"" + ket + "\"") +
                ", \"nit\":" + (nit == null ? null : "\"" + nit + "\"") +
                ", \"cre\":" + (cre == null ? null : "\"" + cre + "\"") +
                ", \"ph\":" + (ph == null ? null : "\"" + ph + "\"") +
                ", \"blo\":" + (blo == null ? null : "\"" + blo + "\"") +
                ", \"ca\":" + (ca == null ? null : "\"" + ca + "\"") +
                ", \"vc\":" + (vc == null ? null : "\"" + vc + "\"") +
                ", \"acid\":" + (acid == null ? null : "\"" + acid + "\"") +
                ", \"leuName\":" + (leuName == null ? null : "\"" + leuName + "\"") +
                ", \"uroName\":" + (uroName == null ? null : "\"" + uroName + "\"") +
                ", \"albName\":" + (albName == null ? null : "\"" + albName + "\"") +
                ", \"proName\":" + (proName == null ? null : "\"" + proName + "\"") +
                ", \"bilName\":" + (bilName == null ? null : "\"" + bilName + "\"") +
                ", \"gluName\":" + (gluName == null ? null : "\"" + gluName + "\"") +
                ", \"ascName\":" + (ascName == null ? null : "\"" + ascName + "\"") +
                ", \"sgName\":" + (sgName == null ? null : "\"" + sgName + "\"") +
                ", \"ketName\":" + (ketName == null ? null : "\"" + ketName + "\"") +
                ", \"nitName\":" + (nitName == null ? null : "\"" + nitName + "\"") +
                ", \"creName\":" + (creName == null ? null : "\"" + creName + "\"") +
                ", \"phName\":" + (phName == null ? null : "\"" + phName + "\"") +
                ", \"bloName\":" + (bloName == null ? null : "\"" + bloName + "\"") +
                ", \"caName\":" + (caName == null ? null : "\"" + caName + "\"") +
                ", \"vcName\":" + (vcName == null ? null : "\"" + vcName + "\"") +
                ", \"reportFile\":" + (reportFile == null ? null : "\"" + reportFile + "\"") +
                "} \t——>\t" + super.toString();
    }

    public String getLeu() {
        return leu;
    }

    public void setLeu(String leu) {
        this.leu = leu;
    }

    public String getUro() {
        return uro;
    }

    public void setUro(String uro) {
        this.uro = uro;
    }

    public String getAlb() {
        return alb;
    }

    public void setAlb(String alb) {
        this.alb = alb;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getBil() {
        return bil;
    }

    public void setBil(String bil) {
        this.bil = bil;
    }

    public String getGlu() {
        return glu;
    }

    public void setGlu(String glu) {
        this.glu = glu;
    }

    /**
     * Falls back to vc when asc is null or empty, so callers and cloneTo see a value whenever
     * either field is set.
     */
    public String getAsc() {
        if (!TextUtils.isEmpty(asc)) return asc;
        return vc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String sg) {
        this.sg = sg;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getCre() {
        return cre;
    }

    public void setCre(String cre) {
        this.cre = cre;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getBlo() {
        return blo;
    }

    public void setBlo(String blo) {
        this.blo = blo;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    /**
     * Mirror of getAsc: returns asc when vc is null or empty.
     */
    public String getVc() {
        if (!TextUtils.isEmpty(vc)) return vc;
        return asc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getReportFile() {
        return reportFile;
    }

    public void setReportFile(String reportFile) {
        this.reportFile = reportFile;
    }

    public String getLeuName() {
        return leuName;
    }

    public void setLeuName(String leuName) {
        this.leuName = leuName;
    }

    public String getUroName() {
        return uroName;
    }

    public void setUroName(String uroName) {
        this.uroName = uroName;
    }

    public String getAlbName() {
        return albName;
    }

    public void setAlbName(String albName) {
        this.albName = albName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getBilName() {
        return bilName;
    }

    public void setBilName(String bilName) {
        this.bilName = bilName;
    }

    public String getGluName() {
        return gluName;
    }

    public void setGluName(String gluName) {
        this.gluName = gluName;
    }

    public String getAscName() {
        return ascName;
    }

    public void setAscName(String ascName) {
        this.ascName = ascName;
    }

    public String getSgName() {
        return sgName;
    }

    public void setSgName(String sgName) {
        this.sgName = sgName;
    }

    public String getKetName() {
        return ketName;
    }

    public void setKetName(String ketName) {
        this.ketName = ketName;
    }

    public String getNitName() {
        return nitName;
    }

    public void setNitName(String nitName) {
        this.nitName = nitName;
    }

    public String getCreName() {
        return creName;
    }

    public void setCreName(String creName) {
        this.creName = creName;
    }

    public String getPhName() {
        return phName;
    }

    public void setPhName(String phName) {
        this.phName = phName;
    }

    public String getBloName() {
        return bloName;
    }

    public void setBloName(String bloName) {
        this.bloName = bloName;
    }

    public String getCaName() {
        return caName;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }

    public String getVcName() {
        return vcName;
    }

    public void setVcName(String vcName) {
        this.vcName = vcName;
    }

    /**
     * The cache key for this record is the inherited id returned by getId.
     */
    @Override
    public Long getUrineCacheKey() {
        return getId();
    }

    @Override
    public String buildCacheKey(Object... extra) {
        return CacheKeyUtil.joinKey(this, extra);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    /**
     * Whether the cached record is to be deleted is decided by UrineCacheUtil.isStale on this
     * record.
     */
    @Override
    public boolean isToDeleteUrine() {
        return UrineCacheUtil.isStale(this);
    }

    /**
     * Conversion goes through UrineCacheUtil.toUrine instead of returning this directly.
     */
    @Override
    public Urine asUrine() {
        return UrineCacheUtil.toUrine(this);
    }

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    /**
     * Passes every reading with its unit resource to the base method, in field order, with 0 for
     * sg and ph, which have no unit. Unlike addSubHealthIndexData, asc and vc go in as separate
     * pairs taken from the raw fields, not through the fallback getters. acid is not included.
     */
    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context,
                new Pair<>(leu, R.string.unit_urine_leu),
                new Pair<>(uro, R.string.unit_urine_uro),
                new Pair<>(alb, R.string.unit_urine_alb),
                new Pair<>(pro, R.string.unit_urine_pro),
                new Pair<>(bil, R.string.unit_urine_bil),
                new Pair<>(glu, R.string.unit_urine_glu),
                new Pair<>(asc, R.string.unit_urine_asc),
                new Pair<>(sg, 0),
                new Pair<>(ket, R.string.unit_urine_ket),
                new Pair<>(nit, R.string.unit_urine_nit),
                new Pair<>(cre, R.string.unit_urine_cre),
                new Pair<>(ph, 0),
                new Pair<>(blo, R.string.unit_urine_blo),
                new Pair<>(ca, R.string.unit_urine_ca),
                new Pair<>(vc, R.string.unit_urine_vc));
    }
}
