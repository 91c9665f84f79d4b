package com.eltetor.wuliubang.backtrip.utils.http;

/**
 * 二级接口路径
 */

public class SecondBranchPath {

    //获取返程车信息
    public static final String SENCONDPATH = "Api/BackApp/";
    //获取短信信息
    public static final String SENCOND_SMS_PATH = "Api/BackAppCz/";

    //获取发布信息的二级链接
    public static final String SENCOND_PUBLISH_PATH = "Api/BackPublic/";


}
