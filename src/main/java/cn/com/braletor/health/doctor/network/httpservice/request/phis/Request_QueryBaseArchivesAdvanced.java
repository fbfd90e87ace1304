/*
 * Request body of filter criteria for searching residents' basic health archives, sent together
 * with the inherited product code. Each criterion is a plain public String, and a field left null
 * means that filter is not given. Ranges come as start and end pairs, such as ages, entry, exam,
 * birthday, upload, signing and archive dates. Paging is set by PageSize and PageIndex. toString
 * renders every field, the inherited ProductCode first, in a JSON-like form.
 */
package cn.com.braletor.health.doctor.network.httpservice.request.phis;

/**
 * destination:从服务器根据条件查询居民健康档案的基本信息的请求数据
 */
public class Request_QueryBaseArchivesAdvanced extends PhisApiRequest
{

    /**
     * The class does no checking of any field; formats and the order of start and end values are
     * whatever the caller assigns.
     */
    public   String  KeyCode;//	查询关键字。如姓名、身份证号
    public   String  KeyValue;//    查询关键值
    public   String  Gender;//性别
    public String RegionCode;//	所属村
    public String AgeStart;//	开始年龄
    public String AgeEnd;//	结束年龄
    public String NowAddress;//	居住地址
    public String IsStatus;//	档案状态
    public String ItemPerfect;//	档案完整度
    public String InputStartDate;//	录入开始时间
    public String InputEndDate;//	录入结束时间
    public String ExamStartDate;//	体检开始时间
    public String ExamEndDate;//	体检结束时间
    public String BuildOrg;//	建档机构
    public String BirthdaySDate;//	开始出生日期
    public String BirthdayEDate;//	结束出生日期
    public String UpStartDate;//	采集开始时间
    public String UpEndDate;//	采集结束时间
    public String DoctorId;//	家庭医生
    public String BuildUserId;//	建档人
    public String Cmkind;//	优先签约类型
    public String CmStartDate;//	签约时间
    public String CmEndtDate;//	签约结束时间
    public String IsFlowing;//	是否流动人口
    public String ResType;//	居住类型
    public String HukouInd;//	户籍
    public String BuildStartDate;//	建档开始时间
    public String BuildEndDate;//	建档结束时间
    public String IsPoor;//	是否贫困户
    public String isSign;//	是否已补录签名图片
    public String createUpdateDate;//	最后修改时间
    /**
     * Held as a String like every other field, so toString quotes it: PageSize "20" prints as
     * "PageSize":"20", not as a bare number.
     */
    public String PageSize;	//每页记录数	1-N
    public String PageIndex;	//分页索引（第页）	1-N

    /**
     * Builds the class name followed by a brace-wrapped list of every field in declaration order,
     * ProductCode from the parent first. A null field prints as a bare null and a set one is
     * wrapped in double quotes with no escaping. For example, KeyCode "name" with Gender null
     * gives "KeyCode":"name", "Gender":null. A value that contains a quote is therefore printed
     * unchanged inside the quotes.
     */
    @Override
    public String toString()
    {
        return "Request_QueryBaseArchivesAdvanced{" + "\"ProductCode\":" + (ProductCode == null ? null:"\"" + ProductCode + "\"") + ", \"KeyCode\":" + (KeyCode == null ? null:"\"" + KeyCode + "\"") + ", \"KeyValue\":" + (KeyValue == null ?
                null:"\"" + KeyValue + "\"") + ", \"Gender\":" + (Gender == null ? null:"\"" + Gender + "\"") + ", \"RegionCode\":" + (RegionCode == null ? null:"\"" + RegionCode + "\"") +
                ", \"AgeStart\":" + (AgeStart == null ? null:"\"" + AgeStart + "\"") + ", \"AgeEnd\":" + (AgeEnd == null ? null:"\"" + AgeEnd + "\"") + ", \"NowAddress\":" + (NowAddress == null ? null:
                "\"" + NowAddress + "\"") + ", \"IsStatus\":" + (IsStatus == null ? null:"\"" + IsStatus + "\"") + ", \"ItemPerfect\":" + (ItemPerfect == null ? null:"\"" + ItemPerfect + "\"") +
                ", \"InputStartDate\":" + (InputStartDate == null ? null:"\"" + InputStartDate + "\"") + ", \"InputEndDate\":" + (InputEndDate == null ? null:"\"" + InputEndDate + "\"") +
                ", \"ExamStartDate\":" + (ExamStartDate == null ? null:"\"" + ExamStartDate + "\"") + ", \"ExamEndDate\":" + (ExamEndDate == null ? null:"\"" + ExamEndDate + "\"") +
                ", \"BuildOrg\":" + (BuildOrg == null ? null:"\"" + BuildOrg + "\"") + ", \"BirthdaySDate\":" + (BirthdaySDate == null ? null:"\"" + BirthdaySDate + "\"") + ", \"BirthdayEDate\":"
                + (BirthdayEDate == null ? null:"\"" + BirthdayEDate + "\"") + ", \"UpStartDate\":" + (UpStartDate == null ? null:"\"" + UpStartDate + "\"") + ", \"UpEndDate\":" + (UpEndDate == null ?
                null:"\"" + UpEndDate + "\"") + ", \"DoctorId\":" + (DoctorId == null ? null:"\"" + DoctorId + "\"") + ", \"BuildUserId\":" + (BuildUserId == null ? null:"\"" + BuildUserId + "\"") +
                ", \"Cmkind\":" + (Cmkind == null ? null:"\"" + Cmkind + "\"") + ", \"CmStartDate\":" + (CmStartDate == null ? null:"\"" + CmStartDate + "\"") + ", \"CmEndtDate\":" + (CmEndtDate == null ?
                null:"\"" + CmEndtDate + "\"") + ", \"IsFlowing\":" + (IsFlowing == null ? null:"\"" + IsFlowing + "\"") + ", \"ResType\":" + (ResType == null ? null:"\"" + ResType + "\"") +
                ", \"HukouInd\":" + (HukouInd == null ? null:"\"" + HukouInd + "\"") + ", \"BuildStartDate\":" + (BuildStartDate == null ? null:"\"" + BuildStartDate + "\"") + ", \"BuildEndDate\":" + (
                BuildEndDate == null ? null:"\"" + BuildEndDate + "\"") + ", \"IsPoor\":" + (IsPoor == null ? null:"\"" + IsPoor + "\"") + ", \"isSign\":" + (isSign == null ? null:"\"" + isSign + "\"") +
                ", \"createUpdateDate\":" + (createUpdateDate == null ? null:"\"" + createUpdateDate + "\"") + ", \"PageSize\":" + (PageSize == null ? null:"\"" + PageSize + "\"") + ", " +
                "\"PageIndex\":" + (PageIndex == null ? null:"\"" + PageIndex + "\"") + '}';
    }
}
