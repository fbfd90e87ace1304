/*
 * Constants shared by the native side and the hosted web pages. They cover the bridge name, the
 * protocol version, request types, page paths, query keys and JavaScript call templates. The
 * templates use String.format placeholders, and the native side fills them in before running them
 * in the web view.
 */
package cn.com.braletor.health.doctor.web;

public interface IWebProtocol {

    String BRIDGE_NAME = "wnjk";
    int PROTOCOL_VERSION = 1;

    /**
     * Values a request can carry to tell an ask, a reply and a command apart.
     */
    interface RequestType {
        String typeAsk = "ask";
        String typeReply = "reply";
        String typeCmd = "cmd";
    }

    interface Path {
        String nativeResourcePath = "native/spkgk";
    }

    /**
     * Page paths loaded into the web view, some of which carry a route after "#".
     */
    interface Page {
        String recordTablePage = "/views/table/record.html";
        String healthDataPage = "/views/health/data.html";
        String versionInfoPage = "/views/version_info/index.html";
        /**
         * The %d fills the route index, so String.format with 3 gives
         * "/views/health_input/1.html#/3".
         */
        String healthInputPage = "/views/health_input/1.html#/%d";
        String findStaffPage = "/find/staff.html";
        String servicePage = "views/health/service.html";
        String outpatientPage = "/views/medical_records/outpatient.html";
        String infusionPage = "/views/medical_records/infusion.html";
        String recipePage = "/views/medical_records/recipe.html";
        String hospitalPage = "/views/medical_records/hospital.html";
        String childPregnantConfigPage = "/child_pregnant/index.html#/pages/config/config";
    }

    interface ParamKey {
        String paramId = "id";
        String paramTime = "time";
    }

    /**
     * Every template has %s or positional placeholders to fill before the string is run as
     * JavaScript.
     */
    interface Js {
        /**
         * BRIDGE_NAME is prefixed at compile time, so this reads "wnjk.render.table.record(%s)".
         */
        String renderTableRecord = BRIDGE_NAME + ".render.table.record(%s)";
        /**
         * The argument is wrapped in single quotes here, whereas setData below inserts it bare, as
         * a JSON literal.
         */
        String getData = "window.getData('%s')";
        String setData = "window.setData(%s)";
        String switchHealthIndex = BRIDGE_NAME + ".render.switchHealthIndex(%s)";
        String switchQuestionnairePage = BRIDGE_NAME + ".render.switchQuestionnairePage(%s)";
        String setDataJson = "window.setData(%s)";
        String setDataEmpty = "window.setData()";
        String fillData = "window.fillData(%s)";
        /**
         * Positional arguments let callers pass values in a fixed order, for example (5, 12, 1,
         * 30, "a") gives "/5?csvId=12&gender=1&age=30&crowdTypes=a".
         */
        String jumpUrl = "window.jumpUrl('/%1$d?csvId=%2$d&gender=%3$d&age=%4$d&crowdTypes=%5$s')";
        String setBmiAndWaistline = "window.setBmiAndWaistline(%s)";
        String resetImage = "window.resetImage(\"%s\")";
        String getUncompletedQuestionNo = BRIDGE_NAME + ".render.getUncompletedQuestionNo('%s')";
        String initData = "window.initData('%s')";
        String returnPerson = "window.returnPerson('%s')";
        String onMeasureResult = "window.onMeasureResult('%s')";
    }

}
