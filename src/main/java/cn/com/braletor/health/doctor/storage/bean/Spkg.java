/*
 * Holds one service package as a JSON-mapped bean, with custom serializers for the tag map and for
 * the work list, which is exposed under the JSON name "workContent". Instances come from the
 * no-arg constructor (used during deserialization), the all-field constructor, or a SpkgTemplate,
 * which copies the template's presentation, pricing and limit fields and records the template id.
 * cloneTo copies the persisted state into another instance, giving the target its own tag map and
 * work list. The cache interface methods use the id as the cache key and pass this object to
 * CacheKeyUtil and SpkgCacheUtil, and the soft-delete flag tells the cache whether to drop the
 * entry.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.ISpkgCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgCacheUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务包
 */
public class Spkg implements ISpkgCacheable {

    //所属类型-系统推荐
    public static final byte BELONG_SYSTEM = 0;
    //所属类型-机构
    public static final byte BELONG_ORGANIZATION = 1;
    //所属类型-医生
    public static final byte BELONG_DOCTOR = 2;
    //所属类型-居民
    public static final byte BELONG_RESIDENT = 3;

    //状态-准备上架
    public static final Byte STATUS_PREPARE_SHELVE = 0;
    //状态-上架中
    public static final Byte STATUS_SHELVING = 1;
    //状态-已下架
    public static final Byte STATUS_UNSHELVED = 2;
    //状态-服务暂停
    public static final Byte STATUS_PAUSE_SERVICE = 3;
    //状态-不能进行此操作
    public static final Byte STATUS_CANNOT_SHELVE = 4;

    //所属人-系统推荐
    public static final long OWNER_ID_SYSTEM = 0;

    /**
     * 服务包ID<br>
     */
    private Long id;

    /**
     * 所属类型,默认为系统-推荐<br>
     */
    private byte belong;

    /**
     * 服务包类型<br>
     */
    private byte type = 1;

    /**
     * 状态<br>
     */
    private byte status = 1;

    /**
     * 标题<br>
     */
    private String title;

    /**
     * 分类图标<br>
     */
    private String icon;

    /**
     * 服务包描述/功能说明<br>
     */
    private String description;

    /**
     * 标签<br>
     */
    @JsonSerialize(using = Tag.TagsSerializer.class)
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    private Map<Long, String> tags;

    /**
     * 服务包提示/注意事项<br>
     */
    private String tips;

    /**
     * 所属人:系统, 机构, 医生, 居民<br>
     */
    private Long ownerId;

    /**
     * 周期<br>
     */
    private Short cycle;

    /**
     * 原价<br>
     */
    private float priceOriginal;

    /**
     * 现价<br>
     */
    private Float pricePresent;

    /**
     * 售价政策类型<br>
     */
    private Byte priceSubsidyType;

    /**
     * 售价政策-补贴比例<br>
     */
    private Byte priceSubsidyPercent;

    /**
     * 限制年龄-最小<br>
     */
    private Byte limitMinAge;

    /**
     * 限制年龄-最大<br>
     */
    private Byte limitMaxAge;

    /**
     * 限制性别<br>
     */
    private Byte limitGender;

    /**
     * 限制服务半径<br>
     */
    private Float limitServiceRadius;

    /**
     * 热门次数<br>
     */
    private int hotCount;

    /**
     * 分级<br>
     */
    private Integer grade;

    /**
     * 自动合同<br>
     */
    private Boolean automaticContract;

    /**
     * 假删除标记<br>
     */
    private Boolean deleted;

    /**
     * 创建时间<br>
     */
    private Date created;

    /**
     * 更新时间<br>
     */
    private Date updated;

    /**
     * 套餐模板id<br>
     */
    private Long spkgTemplateId;

    /**
     * 服务协议<br>
     */
    private String agreement;

    /**
     * 可修改字段名称列表,使用"|"分割<br>
     */
    private String modifiableDescription;

    /**
     * 服务工作列表<br>
     */
    @JsonDeserialize(using = SpkgWork.SpkgWorkListDeserializer2.class)
    @JsonSerialize(using = SpkgWork.SpkgWorkListSerializer.class)
    @JsonProperty("workContent")
    private List<SpkgWork> spkgWorkList;

    /**
     * 可用区域代码<br>
     */
    @Nullable
    private String areaCodes;

    /**
     * 是否签名<br>
     */
    @JsonIgnore
    private boolean isSign;

    /**
     * Like isSign, this field is ignored by Jackson and is not copied by cloneTo or printed by
     * toString, so it only lives on the in-memory instance where it was set.
     */
    @JsonIgnore
    private long signId;

    /**
     * Gives the boxed price, limit, grade and flag fields zero or FALSE so their getters do not
     * return null after a plain construction. id, ownerId, cycle, tags, dates and the work list
     * stay null, belong stays 0 (BELONG_SYSTEM), and type and status keep their field initializer
     * value of 1.
     */
    public Spkg() {
        this.pricePresent = 0f;
        this.priceSubsidyType = 0;
        this.priceSubsidyPercent = 0;
        this.limitMinAge = 0;
        this.limitMaxAge = 0;
        this.limitGender = 0;
        this.limitServiceRadius = 0f;
        this.grade = 0;
        this.automaticContract = Boolean.FALSE;
        this.deleted = Boolean.FALSE;
    }

    /**
     * Every field except isSign and signId is taken from the arguments, and the tag map and work
     * list are stored by reference rather than copied. A null passed for a boxed argument such as
     * grade or deleted ends up as null, because the argument replaces the default.
     */
    public Spkg(Long id, byte belong, byte type, byte status, String title, String icon, String description,
                Map<Long, String> tags, String tips, Long ownerId, Short cycle, float priceOriginal, Float pricePresent,
                Byte priceSubsidyType, Byte priceSubsidyPercent, Byte limitMinAge, Byte limitMaxAge, Byte limitGender,
                Float limitServiceRadius, int hotCount, Integer grade, Boolean automaticContract, Boolean deleted,
                Date created, Date updated, Long spkgTemplateId, String agreement, String modifiableDescription,
                List<SpkgWork> spkgWorkList, String areaCodes) {
        // These defaults are all replaced by the assignments below, so they have no effect on the
        // finished object.
        this.pricePresent = 0f;
        this.priceSubsidyType = 0;
        this.priceSubsidyPercent = 0;
        this.limitMinAge = 0;
        this.limitMaxAge = 0;
        this.limitGender = 0;
        this.limitServiceRadius = 0f;
        this.grade = 0;
        this.automaticContract = Boolean.FALSE;
        this.deleted = Boolean.FALSE;
        this.id = id;
        this.belong = belong;
        this.type = type;
        this.status = status;
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.tags = tags;
        this.tips = tips;
        this.ownerId = ownerId;
        this.cycle = cycle;
        this.priceOriginal = priceOriginal;
        this.pricePresent = pricePresent;
        this.priceSubsidyType = priceSubsidyType;
        this.priceSubsidyPercent = priceSubsidyPercent;
        this.limitMinAge = limitMinAge;
        this.limitMaxAge = limitMaxAge;
        this.limitGender = limitGender;
        this.limitServiceRadius = limitServiceRadius;
        this.hotCount = hotCount;
        this.grade = grade;
        this.automaticContract = automaticContract;
        this.deleted = deleted;
        this.created = created;
        this.updated = updated;
        this.spkgTemplateId = spkgTemplateId;
        this.agreement = agreement;
        this.modifiableDescription = modifiableDescription;
        this.spkgWorkList = spkgWorkList;
        this.areaCodes = areaCodes;
    }

    /**
     * spkgTemplate must not be null. id, ownerId, created, updated and the work list stay null,
     * and belong stays 0 (BELONG_SYSTEM). grade, automaticContract and deleted keep the defaults
     * set just above, because the template does not supply them.
     */
    public Spkg(SpkgTemplate spkgTemplate) {
        this.pricePresent = 0f;
        this.priceSubsidyType = 0;
        this.priceSubsidyPercent = 0;
        this.limitMinAge = 0;
        this.limitMaxAge = 0;
        this.limitGender = 0;
        this.limitServiceRadius = 0f;
        this.grade = 0;
        this.automaticContract = Boolean.FALSE;
        this.deleted = Boolean.FALSE;
        // Template values replace the type and status field initializers of 1.
        this.type = spkgTemplate.getType();
        this.status = spkgTemplate.getStatus();
        this.title = spkgTemplate.getTitle();
        this.icon = spkgTemplate.getIcon();
        this.description = spkgTemplate.getDescription();
        // A null template tag map stays null here rather than becoming an empty map.
        if (spkgTemplate.getTags() == null) {
            this.tags = null;
        } else {
            // Copies the entries into a fresh HashMap so that adding or removing tags on this
            // package does not change the template's map. The String values are shared.
            this.tags = new HashMap<>();
            for (Long tagKye : spkgTemplate.getTags().keySet()) {
                this.tags.put(tagKye, spkgTemplate.getTags().get(tagKye));
            }
        }
        this.tips = spkgTemplate.getTips();
        this.cycle = spkgTemplate.getCycle();
        // Uses the template's minimum price when it is positive, otherwise its maximum. For
        // example, min 50 and max 80 give 50, while min 0 and max 80 give 80. The same value is
        // used for both the original and the present price.
        this.priceOriginal = spkgTemplate.getPriceMin() > (float) 0 ? spkgTemplate.getPriceMin() : spkgTemplate.getPriceMax();
        this.pricePresent = spkgTemplate.getPriceMin() > (float) 0 ? spkgTemplate.getPriceMin() : spkgTemplate.getPriceMax();
        this.priceSubsidyType = spkgTemplate.getPriceSubsidyType();
        this.priceSubsidyPercent = spkgTemplate.getPriceSubsidyPercent();
        this.limitMinAge = spkgTemplate.getLimitMinAge();
        this.limitMaxAge = spkgTemplate.getLimitMaxAge();
        this.limitGender = spkgTemplate.getLimitGender();
        this.limitServiceRadius = spkgTemplate.getLimitServiceRadius();
        this.hotCount = spkgTemplate.getHotCount();
        // Links back to the source template through its id. The package's own id is left for
        // whoever stores it.
        this.spkgTemplateId = spkgTemplate.getId();
        this.agreement = spkgTemplate.getAgreement();
        this.modifiableDescription = spkgTemplate.getModifiableDescription();
        this.areaCodes = spkgTemplate.getAreaCodes();
    }

    /**
     * 复制spkg
     *
     * @param target 复制成为的Spkg
     */
    @Override
    public void cloneTo(Spkg target) {
        // target must be non-null. Every persisted field, including id, is copied through the
        // getters, but isSign and signId are not, so the target keeps its own values for those
        // two.
        target.setBelong(this.getBelong());
        target.setAgreement(this.getAgreement());
        target.setAutomaticContract(this.isAutomaticContract());
        target.setCreated(this.getCreated());
        target.setCycle(this.getCycle());
        target.setDeleted(this.isDeleted());
        target.setDescription(this.getDescription());
        target.setGrade(this.getGrade());
        target.setHotCount(this.getHotCount());
        target.setIcon(this.getIcon());
        target.setId(this.getId());
        target.setLimitGender(this.getLimitGender());
        target.setLimitMaxAge(this.getLimitMaxAge());
        target.setLimitMinAge(this.getLimitMinAge());
        target.setLimitServiceRadius(this.getLimitServiceRadius());
        target.setModifiableDescription(this.getModifiableDescription());
        target.setOwnerId(this.getOwnerId());
        target.setPriceOriginal(this.getPriceOriginal());
        target.setPricePresent(this.getPricePresent());
        target.setPriceSubsidyPercent(this.getPriceSubsidyPercent());
        target.setPriceSubsidyType(this.getPriceSubsidyType());
        target.setSpkgTemplateId(this.getSpkgTemplateId());
        // A null work list stays null on the target and is not turned into an empty list.
        if (this.spkgWorkList == null) {
            target.setSpkgWorkList(null);
        } else {
            // The new ArrayList gives the target a list it can add to or remove from
            // independently. The SpkgWork elements are the same objects, so editing an element is
            // visible through both packages.
            List<SpkgWork> spkgWorkList = new ArrayList<>();
            spkgWorkList.addAll(this.spkgWorkList);
            target.setSpkgWorkList(spkgWorkList);
        }
        target.setStatus(this.getStatus());
        if (this.tags == null) {
            target.setTags(null);
        } else {
            // Uses a raw Map with a new HashMap holding the same Long keys and String values, so
            // map membership is independent while the strings are shared.
            Map tags = new HashMap<Long, String>();
            for (Long tagKey : this.tags.keySet()) {
                tags.put(tagKey, this.tags.get(tagKey));
            }
            target.setTags(tags);
        }
        target.setTips(this.getTips());
        target.setTitle(this.getTitle());
        target.setType(this.getType());
        target.setUpdated(this.getUpdated());

        // Reads the field directly rather than calling getAreaCodes; both give the same nullable
        // value.
        target.setAreaCodes(this.areaCodes);
    }

    /**
     * Turns the pipe-separated list in modifiableDescription into separate field names.
     */
    public String[] getModifiableFieldNames() {
        // Null and "" both yield an empty array rather than null, so callers can iterate over the
        // result without a check.
        if (TextUtils.isEmpty(this.modifiableDescription)) {
            return new String[0];
        }

        // The pipe is escaped because String.split takes a regex, where a bare "|" would mean
        // alternation. "title|tips" gives ["title", "tips"]. Trailing empty parts are dropped, so
        // "title|" gives ["title"], but a leading one is kept, so "|title" gives ["", "title"].
        return this.modifiableDescription.split("\\|");
    }

    /**
     * 构造默认服务项
     *
     * @return 默认服务项
     */
    public SpkgItem toSpkgItem() {
        // Builds a two-level tree: a root item carrying this package's id and title, with one
        // child per SpkgWork in list order.
        SpkgItem spkgItem = new SpkgItem();
        // The root always gets type 1. Child types are whatever SpkgWork.toSpkgItem assigns.
        spkgItem.setType((byte) 1);
        spkgItem.setId(this.id);
        spkgItem.setName(this.title);
        List<SpkgItem> subItems = new ArrayList<>();
        if (this.spkgWorkList != null) {
            for (SpkgWork spkgWork : this.spkgWorkList) {
                subItems.add(spkgWork.toSpkgItem());
            }
        }
        // The children list is always non-null; with a null or empty work list it is simply empty.
        spkgItem.setChildren(subItems);

        return spkgItem;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte getBelong() {
        return belong;
    }

    public void setBelong(byte belong) {
        this.belong = belong;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored map itself, so a caller's changes alter this package's tags. Use cloneTo
     * when an independent copy is needed.
     */
    public Map<Long, String> getTags() {
        return tags;
    }

    public void setTags(Map<Long, String> tags) {
        this.tags = tags;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Short getCycle() {
        return cycle;
    }

    public void setCycle(Short cycle) {
        this.cycle = cycle;
    }

    public float getPriceOriginal() {
        return priceOriginal;
    }

    public void setPriceOriginal(float priceOriginal) {
        this.priceOriginal = priceOriginal;
    }

    /**
     * May return null if null was passed to the setter or to the all-field constructor. Unboxing
     * it without a check can throw.
     */
    public Float getPricePresent() {
        return pricePresent;
    }

    public void setPricePresent(Float pricePresent) {
        this.pricePresent = pricePresent;
    }

    public Byte getPriceSubsidyType() {
        return priceSubsidyType;
    }

    public void setPriceSubsidyType(Byte priceSubsidyType) {
        this.priceSubsidyType = priceSubsidyType;
    }

    public Byte getPriceSubsidyPercent() {
        return priceSubsidyPercent;
    }

    public void setPriceSubsidyPercent(Byte priceSubsidyPercent) {
        this.priceSubsidyPercent = priceSubsidyPercent;
    }

    public Byte getLimitMinAge() {
        return limitMinAge;
    }

    public void setLimitMinAge(Byte limitMinAge) {
        this.limitMinAge = limitMinAge;
    }

    public Byte getLimitMaxAge() {
        return limitMaxAge;
    }

    public void setLimitMaxAge(Byte limitMaxAge) {
        this.limitMaxAge = limitMaxAge;
    }

    public Byte getLimitGender() {
        return limitGender;
    }

    public void setLimitGender(Byte limitGender) {
        this.limitGender = limitGender;
    }

    public Float getLimitServiceRadius() {
        return limitServiceRadius;
    }

    public void setLimitServiceRadius(Float limitServiceRadius) {
        this.limitServiceRadius = limitServiceRadius;
    }

    public int getHotCount() {
        return hotCount;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    /**
     * Returns a boxed value that can be null after setAutomaticContract(null) or after the
     * all-field constructor received null.
     */
    public Boolean isAutomaticContract() {
        return automaticContract;
    }

    public void setAutomaticContract(Boolean automaticContract) {
        this.automaticContract = automaticContract;
    }

    /**
     * Returns a boxed value that can be null. isToDeleteSpkg treats null as not deleted, so prefer
     * it when a plain true or false is needed.
     */
    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Long getSpkgTemplateId() {
        return spkgTemplateId;
    }

    public void setSpkgTemplateId(Long spkgTemplateId) {
        this.spkgTemplateId = spkgTemplateId;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getModifiableDescription() {
        return modifiableDescription;
    }

    public void setModifiableDescription(String modifiableDescription) {
        this.modifiableDescription = modifiableDescription;
    }

    /**
     * Returns the stored list itself, so the same sharing applies as for getTags.
     */
    public List<SpkgWork> getSpkgWorkList() {
        return spkgWorkList;
    }

    public void setSpkgWorkList(List<SpkgWork> spkgWorkList) {
        this.spkgWorkList = spkgWorkList;
    }

    /**
     * Nullable so that callers check before using the codes. toString and cloneTo both carry a
     * null through unchanged.
     */
    @Nullable
    public String getAreaCodes() {
        return areaCodes;
    }

    public void setAreaCodes(@Nullable String areaCodes) {
        this.areaCodes = areaCodes;
    }

    /**
     * Backed by a Jackson-ignored field, so the flag is never read from or written to JSON and is
     * lost by cloneTo.
     */
    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public long getSignId() {
        return signId;
    }

    public void setSignId(long signId) {
        this.signId = signId;
    }

    @Override
    public String toString() {
        // Produces JSON-like text for logs, but the leading "Spkg" makes it unparseable as JSON.
        // String fields are quoted, null ones print as null, tags and the work list use their own
        // toString, and dates use the locale-dependent toLocaleString.
        return "Spkg{" +
                "\"id\":" + id +
                ", \"belong\":" + belong +
                ", \"type\":" + type +
                ", \"status\":" + status +
                ", \"title\":" + (title == null ? null : "\"" + title + '\"') +
                ", \"icon\":" + (icon == null ? null : "\"" + icon + '\"') +
                ", \"description\":" + (description == null ? null : "\"" + description + '\"') +
                ", \"tags\":" + tags +
                ", \"tips\":" + (tips == null ? null : "\"" + tips + '\"') +
                ", \"ownerId\":" + ownerId +
                ", \"cycle\":" + cycle +
                ", \"priceOriginal\":" + priceOriginal +
                ", \"pricePresent\":" + pricePresent +
                ", \"priceSubsidyType\":" + priceSubsidyType +
                ", \"priceSubsidyPercent\":" + priceSubsidyPercent +
                ", \"limitMinAge\":" + limitMinAge +
                ", \"limitMaxAge\":" + limitMaxAge +
                ", \"limitGender\":" + limitGender +
                ", \"limitServiceRadius\":" + limitServiceRadius +
                ", \"hotCount\":" + hotCount +
                ", \"grade\":" + grade +
                ", \"automaticContract\":" + automaticContract +
                ", \"deleted\":" + deleted +
                ", \"created\":" + (created == null ? null : "\"" + created.toLocaleString() + '\"') +
                ", \"updated\":" + (updated == null ? null : "\"" + updated.toLocaleString() + '\"') +
                ", \"spkgTemplateId\":" + spkgTemplateId +
                ", \"agreement\":" + (agreement == null ? null : "\"" + agreement + '\"') +
                ", \"modifiableDescription\":" + (modifiableDescription == null ? null : "\"" + modifiableDescription + '\"') +
                ", \"spkgWorkList\":" + spkgWorkList +
                ", \"areaCodes\":" + (areaCodes != null ? ("\"" + areaCodes + "\"") : null) +
                '}';
    }

    @Override
    public boolean isToDeleteSpkg() {
        // True only when deleted is non-null and TRUE. Comparing the Boolean with true unboxes it,
        // which is why the null check has to come first.
        return this.deleted != null && this.deleted == true;
    }

    @Override
    public Long getSpkgCacheKey() {
        // The key is just the id, so it is null for an instance built from a template or by the
        // default constructor until setId is called.
        return this.getId();
    }

    @Override
    public String buildCacheKey(Object... args) {
        // Hands this object and args to CacheKeyUtil.joinKey. splitCacheKey below passes keys back
        // to CacheKeyUtil.splitKey for the same object.
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public Spkg asSpkg() {
        // Passes this object to SpkgCacheUtil.toSpkg and returns whatever that call produces.
        return SpkgCacheUtil.toSpkg(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        // Lets CacheKeyUtil.splitKey break cacheKey into its parts, with this object supplied as
        // context.
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
