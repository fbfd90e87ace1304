/*
 * Holds a service package template as mapped by Jackson, with byte constants whose names group
 * them as type, status, founder and subsidy codes. Most members are plain accessors. Two methods
 * derive structured values from stored strings: getModifiableFieldNames splits a pipe-separated
 * list and getRequiredCertificateTypes parses a JSON array, and both recompute on every call. The
 * no-argument constructor seeds defaults that remain for any property a parse does not supply.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.Map;

public class SpkgTemplate{
	/**
	 * The constructor sets type to TYPE_BASE_FAMILY_DOCTOR, status to STATUS_ENABLE and
	 * priceSubsidyType to SUBSIDY_NONE, which ties these constant groups to those fields.
	 */
	public static final byte TYPE_BASE_FAMILY_DOCTOR = 1;
	public static final byte TYPE_VALUE_ADDED        = 2;
	public static final byte STATUS_DISABLE          = 0;
	public static final byte STATUS_ENABLE           = 1;
	public static final byte FOUNDER_TYPE_SYSTEM       = 1;
	public static final byte FOUNDER_TYPE_ORGANIZATION = 2;
	public static final byte FOUNDER_TYPE_USER         = 3;
	public static final byte SUBSIDY_NONE              = 0;
	public static final byte SUBSIDY_MEDICARE          = 1;
	public static final byte SUBSIDY_PUBLIC_HEALTH     = 2;
	public static final byte SUBSIDY_DISCOUNT          = 3;

	/**
	 * Boxed fields such as id, founderType, cycle and the limits can hold null, while primitive
	 * fields such as templatePrice, priceMax and hotCount read 0 when unset.
	 */
	@SuppressWarnings("unused") private Long    id;
	@SuppressWarnings("unused") private byte    type;
	@SuppressWarnings("unused") private byte    status;
	@SuppressWarnings("unused") private String  title;
	@SuppressWarnings("unused") private String  icon;
	@SuppressWarnings("unused") private String  description;
	/**
	 * tags is read and written through the deserializer and serializer nested in Tag instead of
	 * Jackson's default map handling.
	 */
	@SuppressWarnings("unused")
	@JsonDeserialize(using = Tag.TagsDeserializer.class)
	@JsonSerialize(using = Tag.TagsSerializer.class)
	private Map<Long, String> tags;
	@SuppressWarnings("unused") private String  tips;
	@SuppressWarnings("unused") private Byte    founderType;
	@SuppressWarnings("unused") private Long    founderId;
	@SuppressWarnings("unused") private Short   cycle;
	/**
	 * Jackson binds this field to the JSON key templetPrice, which is spelled differently from the
	 * field name.
	 */
	@SuppressWarnings("unused")
	@JsonProperty("templetPrice")
	private float templatePrice;
	@SuppressWarnings("unused") private byte   payType;
	@SuppressWarnings("unused") private float  priceMax;
	@SuppressWarnings("unused") private float  priceMin;
	@SuppressWarnings("unused") private Byte   priceSubsidyType;
	@SuppressWarnings("unused") private Byte   priceSubsidyPercent;
	@SuppressWarnings("unused") private Byte   limitMinAge;
	@SuppressWarnings("unused") private Byte   limitMaxAge;
	@SuppressWarnings("unused") private Byte   limitGender;
	@SuppressWarnings("unused") private Float  limitServiceRadius;
	@SuppressWarnings("unused") private String requirementCertificate;
	@SuppressWarnings("unused") private String templateAgreement;
	@SuppressWarnings("unused") private String agreement;
	@SuppressWarnings("unused") private String modifiableDescription;
	@SuppressWarnings("unused") private int    hotCount;
	/**
	 * areaCodes is kept here as an unparsed string and may be null.
	 */
	@SuppressWarnings("unused") @Nullable private String areaCodes;

	public String getAgreement(){
		return agreement;
	}

	@Nullable
	public String getAreaCodes(){
		return areaCodes;
	}

	public Short getCycle(){
		return cycle;
	}

	public String getDescription(){
		return description;
	}

	public Long getFounderId(){
		return founderId;
	}

	public Byte getFounderType(){
		return founderType;
	}

	public int getHotCount(){
		return hotCount;
	}

	public String getIcon(){
		return icon;
	}

	public Long getId(){
		return id;
	}

	public Byte getLimitGender(){
		return limitGender;
	}

	public Byte getLimitMaxAge(){
		return limitMaxAge;
	}

	public Byte getLimitMinAge(){
		return limitMinAge;
	}

	public Float getLimitServiceRadius(){
		return limitServiceRadius;
	}

	public String getModifiableDescription(){
		return modifiableDescription;
	}

	/**
	 * Get an array of modifiable field names.
	 *
	 * @return The modifiable field names.
	 */
	public String[] getModifiableFieldNames(){
		/* Format modifiableDescription:
		 * <field name> | <field name> |...
		 * e.g: duration|cycle
		 */
		if(TextUtils.isEmpty(modifiableDescription)){
			// Null or empty text yields an empty array, never null, so callers can iterate over
			// the result directly.
			return new String[0];
		}else{
			// The pipe is escaped because split takes a regular expression. Example:
			// "duration|cycle" gives ["duration", "cycle"]. Surrounding spaces are kept, so
			// "duration | cycle" gives "duration " and " cycle", and trailing empty parts are
			// dropped, so "cycle|" gives ["cycle"].
			return modifiableDescription.split("\\|");
		}
	}

	public byte getPayType(){
		return payType;
	}

	public float getPriceMax(){
		return priceMax;
	}

	public float getPriceMin(){
		return priceMin;
	}

	public Byte getPriceSubsidyPercent(){
		return priceSubsidyPercent;
	}

	public Byte getPriceSubsidyType(){
		return priceSubsidyType;
	}

	/**
	 * Parses the required certificate types, stored as a JSON array of
	 * int arrays in requirementCertificate.
	 *
	 * @return the parsed types, or an empty array if none are set or parsing fails.
	 */
	public int[][] getRequiredCertificateTypes(){
		// Example: "[[1,2],[3]]" parses to {{1, 2}, {3}}. The string is parsed again on each call
		// and the array is not stored, so a caller that changes the result leaves this object
		// untouched. A failed parse only prints its stack trace and falls through to the empty
		// result.
		if(!TextUtils.isEmpty(requirementCertificate)){
			try{
				return JsonCodec.nonNullMapper.readValue(requirementCertificate, int[][].class);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return new int[0][];
	}

	public String getRequirementCertificate(){
		return requirementCertificate;
	}

	public byte getStatus(){
		return status;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller alter this template.
	 */
	public Map<Long, String> getTags(){
		return tags;
	}

	public String getTemplateAgreement(){
		return templateAgreement;
	}

	public float getTemplatePrice(){
		return templatePrice;
	}

	public String getTips(){
		return tips;
	}

	public String getTitle(){
		return title;
	}

	public byte getType(){
		return type;
	}

	public void setAgreement(String agreement){
		this.agreement = agreement;
	}

	public void setAreaCodes(@Nullable String areaCodes){
		this.areaCodes = areaCodes;
	}

	public void setCycle(Short cycle){
		this.cycle = cycle;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public void setFounderId(Long founderId){
		this.founderId = founderId;
	}

	public void setFounderType(Byte founderType){
		this.founderType = founderType;
	}

	public void setHotCount(int hotCount){
		this.hotCount = hotCount;
	}

	public void setIcon(String icon){
		this.icon = icon;
	}

	public void setId(Long id){
		this.id = id;
	}

	public void setLimitGender(Byte limitGender){
		this.limitGender = limitGender;
	}

	public void setLimitMaxAge(Byte limitMaxAge){
		this.limitMaxAge = limitMaxAge;
	}

	public void setLimitMinAge(Byte limitMinAge){
		this.limitMinAge = limitMinAge;
	}

	public void setLimitServiceRadius(Float limitServiceRadius){
		this.limitServiceRadius = limitServiceRadius;
	}

	public void setModifiableDescription(String modifiableDescription){
		this.modifiableDescription = modifiableDescription;
	}

	public void setPayType(byte payType){
		this.payType = payType;
	}

	public void setPriceMax(float priceMax){
		this.priceMax = priceMax;
	}

	public void setPriceMin(float priceMin){
		this.priceMin = priceMin;
	}

	public void setPriceSubsidyPercent(Byte priceSubsidyPercent){
		this.priceSubsidyPercent = priceSubsidyPercent;
	}

	public void setPriceSubsidyType(Byte priceSubsidyType){
		this.priceSubsidyType = priceSubsidyType;
	}

	public void setRequirementCertificate(String requirementCertificate){
		this.requirementCertificate = requirementCertificate;
	}

	public void setStatus(byte status){
		this.status = status;
	}

	public void setTags(Map<Long, String> tags){
		this.tags = tags;
	}

	public void setTemplateAgreement(String templateAgreement){
		this.templateAgreement = templateAgreement;
	}

	public void setTemplatePrice(float templatePrice){
		this.templatePrice = templatePrice;
	}

	public void setTips(String tips){
		this.tips = tips;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public void setType(byte type){
		this.type = type;
	}

	@Override
	public String toString(){
		// Builds a JSON-like string: string fields are quoted unless null, while null values and
		// numbers print bare. tags appears through the map's own toString, and the class name
		// precedes the braces.
		return "SpkgTemplate{" +
				"\"id\":" + id +
				", \"type\":" + type +
				", \"status\":" + status +
				", \"title\":" + (title == null ? null : "\"" + title + "\"") +
				", \"icon\":" + (icon == null ? null : "\"" + icon + "\"") +
				", \"description\":" + (description == null ? null : "\"" + description + "\"") +
				", \"tags\":" + tags +
				", \"tips\":" + (tips == null ? null : "\"" + tips + "\"") +
				", \"founderType\":" + founderType +
				", \"founderId\":" + founderId +
				", \"cycle\":" + cycle +
				", \"templatePrice\":" + templatePrice +
				", \"payType\":" + payType +
				", \"priceMax\":" + priceMax +
				", \"priceMin\":" + priceMin +
				", \"priceSubsidyType\":" + priceSubsidyType +
				", \"priceSubsidyPercent\":" + priceSubsidyPercent +
				", \"limitMinAge\":" + limitMinAge +
				", \"limitMaxAge\":" + limitMaxAge +
				", \"limitGender\":" + limitGender +
				", \"limitServiceRadius\":" + limitServiceRadius +
				", \"requirementCertificate\":" +
				(requirementCertificate == null ? null : "\"" + requirementCertificate + "\"") +
				", \"templateAgreement\":" +
				(templateAgreement == null ? null : "\"" + templateAgreement + "\"") +
				", \"agreement\":" + (agreement == null ? null : "\"" + agreement + "\"") +
				", \"modifiableDescription\":" +
				(modifiableDescription == null ? null : "\"" + modifiableDescription + "\"") +
				", \"hotCount\":" + hotCount +
				", \"areaCodes\":" + (areaCodes == null ? null : "\"" + areaCodes + "\"") +
				'}';
	}

	/**
	 * When Jackson builds an instance through this constructor, properties absent from the input
	 * keep these defaults. A parsed template without type or status therefore counts as an enabled
	 * base family doctor template with no subsidy and zero limits. A JSON null for a boxed field
	 * still replaces its default.
	 */
	public SpkgTemplate(){
		type = TYPE_BASE_FAMILY_DOCTOR;
		status = STATUS_ENABLE;
		priceSubsidyType = SUBSIDY_NONE;
		priceSubsidyPercent = 0;
		limitMinAge = 0;
		limitMaxAge = 0;
		limitGender = 0;
		limitServiceRadius = 0.0f;
	}
}
