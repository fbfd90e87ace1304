/*
 * Endpoint names of the remote ECG web service, held as implicitly static final interface
 * constants. EcgRequest.url prefixes a name with the base URL from server configuration, not with
 * HOST.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

public interface EcgUrl {

    /**
     * Full base including the web service path; the names below carry no leading slash.
     */
    String HOST = "http://203.0.113.10:2536/WebToPad.asmx/";
    String Login = "userLogin";

    String GET_CHECK_ITEMS = "GetExamItem";//获取检查项目
    String GET_CHECK_EXAMDEPT = "GetExamDept";//获取检查科室
    String GET_REQUEST_DEPARTMENT = "GetReqDept";//送检科室
    String GET_DOCTOR = "GetDoctor";   //根据科室获取医生
    String GET_ID = "GetPatientIDType";//获取证件类型
    String GET_REMOTE_RECORD = "GetRegisterInfo";//获取远程排队表
    String REST_STATUS = "RemarkDiagnosing";//重置上传病人状态
    String GET_FILE_DOWN = "GetFilesPath";//获取文件下载路径
    String GET_FTP_SERVICE = "GetFtpInfo";//获取FTP配置信息
    String SAVE_FILE = "SaveFilesInfo";//保存文件地址信息
    String SYN_ITEMS = "InsertExamMasterR";//同步检查结果
    String SIGN_ITEM = "SaveDiagnoseInfo";//签名检查项目
}
