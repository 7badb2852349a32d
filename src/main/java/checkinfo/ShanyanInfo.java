package checkinfo;

/** 一键登录取号 SDK 的结果：运营商给的取号 token */
public class ShanyanInfo {
    public String token;
}
