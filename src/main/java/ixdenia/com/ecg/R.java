package ixdenia.com.ecg;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int wave_show_layout = 2131493927;
    }

    public static final class string {
        private string() {
        }

        public static final int
                rkhy_ecg_permission_denied = 2131822353, //权限拒绝
                //检验单
                rkhy_ecg_order_sex_male = 2131822345,  //男
                rkhy_ecg_order_sex_female = 2131822344, //女
                rkhy_ecg_order_sex_unknown = 2131822346, //未知
                rkhy_ecg_order_age_unit_y = 2131822343, //岁
                rkhy_ecg_order_age_unit_m = 2131822341, //月
                rkhy_ecg_order_age_unit_d = 2131822340, //天
                rkhy_ecg_order_age_unit_w = 2131822342, //周
                rkhy_ecg_patient_name = 2131822348,  //姓名
                rkhy_ecg_patient_age = 2131822347,  //年龄
                rkhy_ecg_patient_sex = 2131822349,  //性别
                rkhy_ecg_apply_dept = 2131822334,  //科室
                rkhy_ecg_bedId = 2131822335,  // 床号
                rkhy_ecg_pdf_notice = 2131822352,  // 报告提示
                rkhy_ecg_title_exam_id = 2131822356, // 报告单号
                rkhy_ecg_pdf_exam_date = 2131822351, // 检查时间
                rkhy_ecg_pdf_diagnose_date = 2131822350, // 诊断时间
                rkhy_ecg_diagnose_doctor_sign_title = 2131822336, // 签字医生
                rkhy_ecg_exam_doctor_title = 2131822338,  // 检查医生
                rkhy_ecg_report_title = 2131822355,   // 心电图报告单
                rkhy_ecg_report_diagnose_title = 2131822354,  // 诊断结果
                rkhy_ecg_normal_ecg = 2131822339,  // 正常
                rkhy_ecg_diagnose_result_file_name = 2131822337;  // 诊断结果文件名

    }

    public static final class color {
        private color() {
        }

        public static final int RoundRect1 = 2131099674;//圆角矩形背景色
        public static final int RoundRect2 = 2131099675;//圆角矩形点击背景色
        public static final int black = 2131099729;//黑色
        public static final int gray = 2131099812;//灰色
        public static final int red = 2131099924;//红色
        public static final int orange_red = 2131099905;//橘红色
        public static final int white = 2131100051;//白色
        public static final int light_black = 2131099840;     /*浅黑色*/
        public static final int headBgColor = 2131099837;     /*标题背景色*/
        public static final int gold_yellow = 2131099811;     /*金黄色*/
        public static final int gray_de = 2131099815;        /*亮灰色*/
        public static final int list_item_press = 2131099847;     /*列表选中色*/
        public static final int translate = 2131099987;        /*透明色*/
        public static final int theme_primary = 2131099982; //主题颜色
        public static final int theme_primary_dark = 2131099983; //主题深色
        public static final int waveColor1 = 2131100048;        //波形颜色
        public static final int waveColor2 = 2131100049;        //波形颜色
        public static final int waveBiggrid1 = 2131100046;        //波形大网格颜色
        public static final int waveBiggrid2 = 2131100047;        //波形大网格颜色
        public static final int waveBackground1 = 2131100044;        //波形显示区域的背景色
        public static final int waveBackground2 = 2131100045;        //波形显示区域的背景色
        public static final int colorPrimaryDark = 2131099749;
        public static final int colorAccent = 2131099745;
    }
}
