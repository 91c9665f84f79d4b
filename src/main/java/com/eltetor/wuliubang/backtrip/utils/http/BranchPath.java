package com.eltetor.wuliubang.backtrip.utils.http;

/**
 * 分链接
 */

public class BranchPath {

    //提交返程车信息
    public static final String BACKINFOPATH = "Api/BackApp/add_back_info";
    //点击发布的埋点
    public static final String CLICKRELEASE = "Api/BackApp/add_click_release_rcd";
    //发送短信链接
    public static final String COMMITSENDMSGINFO = "Api/BackAppCz/send_back_sms";
    //获取联系人列表
    public static final String GETHAVEDSLIPPERINFO = "Api/BackAppCz/select_cz_contacts_list";
    //获取返程车信息
    public static final String SELECTBACKINFO = "Api/BackApp/select_back_info";


    //    检测版本更新信息
    public static final String UPDATE_APP = "Api/BackPublic/get_cz_app_version";

}
