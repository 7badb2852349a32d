// Stand-in for the WeChat OpenSDK (cannot be had): the command types of WeChat's requests and responses.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_UNKNOWN = 0;
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_SUBSCRIBE_MESSAGE = 18;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
    int COMMAND_OPEN_BUSINESS_WEBVIEW = 25;
    int COMMAND_OPEN_CUSTOMER_SERVICE_CHAT = 37;
}
