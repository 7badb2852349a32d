/*
 * Plain data holder: a platform string plus one result object for each of three providers.
 */
package authinfo;

import checkinfo.JiGuangInfo;
import checkinfo.MobInfo;
import checkinfo.ShanyanInfo;

/** 一键绑定手机号：所用平台及其取号结果 */
public class OneClickBindInfo {
    public String platform;
    public ShanyanInfo shanyanInfo;
    public JiGuangInfo jiGuangInfo;
    public MobInfo mobInfo;
}
