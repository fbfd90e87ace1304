/*
 * Holds one biochemical test result: seventeen Float measurements, each paired with a range
 * string, on top of the fields inherited from HMRBase that the full constructor fills (id,
 * idOnServer, healthRecordId, testDevId, testTime, status). The HMRBase hooks are filled in here.
 * addSubHealthIndexData turns each measurement into a SubHealthIndex row with a localized name and
 * unit. toSimpleDescriptiveString hands value and unit-resource pairs to the superclass. cloneTo
 * copies the measurements after the base fields. The cache hooks hand off to CacheKeyUtil and
 * BiochemicalCacheUtil and use the id as the cache key.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.IBiochemicalCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.BiochemicalCacheUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.List;

/**
 * 生化检验数据的Bean类
 */
public class Biochemical extends HMRBase implements IBiochemicalCacheable {

    /**
     * 血清谷丙转氨酶
     */
    private Float alt;
    @JsonIgnore
    private String altRange;
    /**
     * 天冬氨酸氨基转移酶
     */
    private Float ast;
    @JsonIgnore
    private String astRange;
    /**
     * 总胆红素
     */
    private Float tbil;
    @JsonIgnore
    private String tbilRange;
    /**
     * 直接胆红素
     */
    private Float dbil;
    @JsonIgnore
    private String dbilRange;
    /**
     * 间接胆红素
     */
    private Float ibil;
    @JsonIgnore
    private String ibilRange;
    /**
     * 总蛋白
     */
    private Float tp;
    @JsonIgnore
    private String tpRange;
    /**
     * 白蛋白
     */
    private Float alb;
    @JsonIgnore
    private String albRange;
    /**
     * 球蛋白
     */
    private Float glo;
    @JsonIgnore
    private String gloRange;
    /**
     * 白球比
     */
    private Float ag;
    @JsonIgnore
    private String agRange;
    /**
     * 尿素氮
     */
    private Float urea;
    @JsonIgnore
    private String ureaRange;
    /**
     * 肌酐
     */
    private Float cre;
    @JsonIgnore
    private String creRange;
    /**
     * 尿酸
     */
    private Float ua;
    @JsonIgnore
    private String uaRange;
    /**
     * 血糖
     */
    private Float glu;
    @JsonIgnore
    private String gluRange;
    /**
     * 甘油三酯
     */
    private Float tg;
    @JsonIgnore
    private String tgRange;
    /**
     * 总胆固醇
     */
    private Float chol;
    @JsonIgnore
    private String cholRange;
    /**
     * 高密度脂蛋白胆固醇
     */
    private Float hdlc;
    @JsonIgnore
    private String hdlcRange;
    /**
     * 低密度脂蛋白胆固醇
     */
    private Float ldlc;
    @JsonIgnore
    private String ldlcRange;
    /**
     * 数据对应的健康指标名称
     */
    public static final HealthIndex HEALTH_INDEX = HealthIndex.BIOCHEMICAL;

    /**
     * Leaves every measurement, range and inherited field null.
     */
    public Biochemical() {
    }

    public Biochemical(Long id) {
        this.id = id;
    }

    /**
     * Sets the six inherited fields and all seventeen measurements in declaration order. The range
     * strings stay null.
     */
    public Biochemical(Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status, Float alt, Float ast, Float tbil, Float dbil, Float ibil, Float tp, Float alb, Float glo, Float ag, Float urea, Float cre, Float ua, Float glu, Float tg, Float chol, Float hdlc, Float ldlc) {
        this.id = id;
        this.idOnServer = idOnServer;
        this.healthRecordId = healthRecordId;
        this.testDevId = testDevId;
        this.testTime = testTime;
        this.status = status;
        this.alt = alt;
        this.ast = ast;
        this.tbil = tbil;
        this.dbil = dbil;
        this.ibil = ibil;
        this.tp = tp;
        this.alb = alb;
        this.glo = glo;
        this.ag = ag;
        this.urea = urea;
        this.cre = cre;
        this.ua = ua;
        this.glu = glu;
        this.tg = tg;
        this.chol = chol;
        this.hdlc = hdlc;
        this.ldlc = ldlc;
    }

    /**
     * The copy is built by BiochemicalCacheUtil.toBiochemical, not by cloneTo.
     */
    @Override
    public Biochemical copy() {
        return BiochemicalCacheUtil.toBiochemical(this);
    }

    /**
     * The result comes directly from BiochemicalCacheUtil.isToDelete applied to this record.
     */
    @Override
    public boolean isCacheable() {
        return BiochemicalCacheUtil.isToDelete(this);
    }

    /**
     * Key joining and splitting are both left to CacheKeyUtil, which receives this record along
     * with the keys.
     */
    @Override
    public String buildCacheKey(Object... keys) {
        return CacheKeyUtil.joinKey(this, keys);
    }

    @Override
    public void gradle() {
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    /**
     * Can be null for a record that has no local id yet.
     */
    @Override
    public Long getBiochemicalCacheKey() {
        return getId();
    }

    /**
     * Appends seventeen rows in a fixed order, from alt through ldlc, after whatever the list
     * already holds. Each value is turned into text by concatenating it with an empty string, so
     * 35.5f becomes "35.5" and a missing measurement becomes the text "null" rather than being
     * skipped. The range argument is null unless its setter was called.
     */
    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> subHealthIndexList) {
        // Each row takes the localized name and unit from string resources, so the Context must be
        // able to reach this app's resources.
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_alt),
                alt + "",
                context.getResources().getString(R.string.unit_biochemical_alt),
                altRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_ast),
                ast + "",
                context.getResources().getString(R.string.unit_biochemical_ast),
                astRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_tbil),
                tbil + "",
                context.getResources().getString(R.string.unit_biochemical_tbil),
                tbilRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_dbil),
                dbil + "",
                context.getResources().getString(R.string.unit_biochemical_dbil),
                dbilRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_ibil),
                ibil + "",
                context.getResources().getString(R.string.unit_biochemical_ibil),
                ibilRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_tp),
                tp + "",
                context.getResources().getString(R.string.unit_biochemical_tp),
                tpRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_alb),
                alb + "",
                context.getResources().getString(R.string.unit_biochemical_alb),
                albRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_glo),
                glo + "",
                context.getResources().getString(R.string.unit_biochemical_glo),
                gloRange));
        // The albumin/globulin ratio has no unit, so this row uses the SubHealthIndex constructor
        // that takes no unit string.
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_ag),
                ag + "",
                agRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_urea),
                urea + "",
                context.getResources().getString(R.string.unit_biochemical_urea),
                ureaRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_cre),
                cre + "",
                context.getResources().getString(R.string.unit_biochemical_cre),
                creRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_ua),
                ua + "",
                context.getResources().getString(R.string.unit_biochemical_ua),
                uaRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_glu),
                glu + "",
                context.getResources().getString(R.string.unit_biochemical_glu),
                gluRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_tg),
                tg + "",
                context.getResources().getString(R.string.unit_biochemical_tg),
                tgRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_chol),
                chol + "",
                context.getResources().getString(R.string.unit_biochemical_chol),
                cholRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_hdlc),
                hdlc + "",
                context.getResources().getString(R.string.unit_biochemical_hdlc),
                hdlcRange));
        subHealthIndexList.add(new SubHealthIndex(
                context.getResources().getString(R.string.chinese_biochemical_ldlc),
                ldlc + "",
                context.getResources().getString(R.string.unit_biochemical_ldlc),
                ldlcRange));
    }

    /**
     * The inherited fields are copied first by HMRBase, then the seventeen measurements. Range
     * strings are not copied, so the target keeps whatever ranges it already had.
     */
    @Override
    public void cloneTo(Biochemical dest) {
        super.cloneTo(dest);
        dest.setAlt(alt);
        dest.setAst(ast);
        dest.setTbil(tbil);
        dest.setDbil(dbil);
        dest.setIbil(ibil);
        dest.setTp(tp);
        dest.setAlb(alb);
        dest.setGlo(glo);
        dest.setAg(ag);
        dest.setUrea(urea);
        dest.setCre(cre);
        dest.setUa(ua);
        dest.setGlu(glu);
        dest.setTg(tg);
        dest.setChol(chol);
        dest.setHdlc(hdlc);
        dest.setLdlc(ldlc);
    }

    /**
     * Always returns the class constant, so every instance reports the same health index.
     */
    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    public Float getAlt() {
        return alt;
    }

    public String getAltRange() {
        return altRange;
    }

    public Float getAst() {
        return ast;
    }

    public String getAstRange() {
        return astRange;
    }

    public Float getTbil() {
        return tbil;
    }

    public String getTbilRange() {
        return tbilRange;
    }

    public Float getDbil() {
        return dbil;
    }

    public String getDbilRange() {
        return dbilRange;
    }

    public Float getIbil() {
        return ibil;
    }

    public String getIbilRange() {
        return ibilRange;
    }

    public Float getTp() {
        return tp;
    }

    public String getTpRange() {
        return tpRange;
    }

    public Float getAlb() {
        return alb;
    }

    public String getAlbRange() {
        return albRange;
    }

    public Float getGlo() {
        return glo;
    }

    public String getGloRange() {
        return gloRange;
    }

    public Float getAg() {
        return ag;
    }

    public String getAgRange() {
        return agRange;
    }

    public Float getUrea() {
        return urea;
    }

    public String getUreaRange() {
        return ureaRange;
    }

    public Float getCre() {
        return cre;
    }

    public String getCreRange() {
        return creRange;
    }

    public Float getUa() {
        return ua;
    }

    public String getUaRange() {
        return uaRange;
    }

    public Float getGlu() {
        return glu;
    }

    public String getGluRange() {
        return gluRange;
    }

    public Float getTg() {
        return tg;
    }

    public String getTgRange() {
        return tgRange;
    }

    public Float getChol() {
        return chol;
    }

    public String getCholRange() {
        return cholRange;
    }

    public Float getHdlc() {
        return hdlc;
    }

    public String getHdlcRange() {
        return hdlcRange;
    }

    public Float getLdlc() {
        return ldlc;
    }

    public String getLdlcRange() {
        return ldlcRange;
    }

    public void setAlt(Float alt) {
        this.alt = alt;
    }

    /**
     * Range strings arrive only through these setters, because neither constructor, cloneTo nor
     * JSON fills them.
     */
    public void setAltRange(String altRange) {
        this.altRange = altRange;
    }

    public void setAst(Float ast) {
        this.ast = ast;
    }

    public void setAstRange(String astRange) {
        this.astRange = astRange;
    }

    public void setTbil(Float tbil) {
        this.tbil = tbil;
    }

    public void setTbilRange(String tbilRange) {
        this.tbilRange = tbilRange;
    }

    public void setDbil(Float dbil) {
        this.dbil = dbil;
    }

    public void setDbilRange(String dbilRange) {
        this.dbilRange = dbilRange;
    }

    public void setIbil(Float ibil) {
        this.ibil = ibil;
    }

    public void setIbilRange(String ibilRange) {
        this.ibilRange = ibilRange;
    }

    public void setTp(Float tp) {
        this.tp = tp;
    }

    public void setTpRange(String tpRange) {
        this.tpRange = tpRange;
    }

    public void setAlb(Float alb) {
        this.alb = alb;
    }

    public void setAlbRange(String albRange) {
        this.albRange = albRange;
    }

    public void setGlo(Float glo) {
        this.glo = glo;
    }

    public void setGloRange(String gloRange) {
        this.gloRange = gloRange;
    }

    public void setAg(Float ag) {
        this.ag = ag;
    }

    public void setAgRange(String agRange) {
        this.agRange = agRange;
    }

    public void setUrea(Float urea) {
        this.urea = urea;
    }

    public void setUreaRange(String ureaRange) {
        this.ureaRange = ureaRange;
    }

    public void setCre(Float cre) {
        this.cre = cre;
    }

    public void setCreRange(String creRange) {
        this.creRange = creRange;
    }

    public void setUa(Float ua) {
        this.ua = ua;
    }

    public void setUaRange(String uaRange) {
        this.uaRange = uaRange;
    }

    public void setGlu(Float glu) {
        this.glu = glu;
    }

    public void setGluRange(String gluRange) {
        this.gluRange = gluRange;
    }

    public void setTg(Float tg) {
        this.tg = tg;
    }

    public void setTgRange(String tgRange) {
        this.tgRange = tgRange;
    }

    public void setChol(Float chol) {
        this.chol = chol;
    }

    public void setCholRange(String cholRange) {
        this.cholRange = cholRange;
    }

    public void setHdlc(Float hdlc) {
        this.hdlc = hdlc;
    }

    public void setHdlcRange(String hdlcRange) {
        this.hdlcRange = hdlcRange;
    }

    public void setLdlc(Float ldlc) {
        this.ldlc = ldlc;
    }

    public void setLdlcRange(String ldlcRange) {
        this.ldlcRange = ldlcRange;
    }

    /**
     * Lists only the seventeen measurements. Inherited fields and range strings do not appear, so
     * two different records with the same values print the same.
     */
    @Override
    public String toString() {
        return "Biochemical{" +
                "alt=" + alt +
                ", ast=" + ast +
                ", tbil=" + tbil +
                ", dbil=" + dbil +
                ", ibil=" + ibil +
                ", tp=" + tp +
                ", alb=" + alb +
                ", glo=" + glo +
                ", ag=" + ag +
                ", urea=" + urea +
                ", cre=" + cre +
                ", ua=" + ua +
                ", glu=" + glu +
                ", tg=" + tg +
                ", chol=" + chol +
                ", hdlc=" + hdlc +
                ", ldlc=" + ldlc +
                '}';
    }

    /**
     * Passes sixteen value and unit-resource pairs in the same order as the rows above. The ratio
     * ag is left out because it has no unit resource. Each value is cast to Object so every Pair
     * has the same Object and Integer type the superclass varargs expects.
     */
    @Override
    public String toSimpleDescriptiveString(Context context) {
        return super.toSimpleDescriptiveString(context,
                new Pair<>((Object) alt, R.string.unit_biochemical_alt),
                new Pair<>((Object) ast, R.string.unit_biochemical_ast),
                new Pair<>((Object) tbil, R.string.unit_biochemical_tbil),
                new Pair<>((Object) dbil, R.string.unit_biochemical_dbil),
                new Pair<>((Object) ibil, R.string.unit_biochemical_ibil),
                new Pair<>((Object) tp, R.string.unit_biochemical_tp),
                new Pair<>((Object) alb, R.string.unit_biochemical_alb),
                new Pair<>((Object) glo, R.string.unit_biochemical_glo),
                new Pair<>((Object) urea, R.string.unit_biochemical_urea),
                new Pair<>((Object) cre, R.string.unit_biochemical_cre),
                new Pair<>((Object) ua, R.string.unit_biochemical_ua),
                new Pair<>((Object) glu, R.string.unit_biochemical_glu),
                new Pair<>((Object) tg, R.string.unit_biochemical_tg),
                new Pair<>((Object) chol, R.string.unit_biochemical_chol),
                new Pair<>((Object) hdlc, R.string.unit_biochemical_hdlc),
                new Pair<>((Object) ldlc, R.string.unit_biochemical_ldlc));
    }
}
