package verifycode;

import app.data.RequestInfo;

/** 发送验证码的应答：request_id 用于之后校验验证码 */
public class SendCodeResult extends RequestInfo {
}
