/*
 * Parses each UserModel's stored JSON string into a HashMap, logging and skipping any entry whose
 * parse throws, so one bad record does not drop the rest.
 */
package app.common;

import gsonutil.GsonUtil;
import immodel.UserModel;
import logging.Logger;
import trace.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModelConverter {
    public static List<Map> convertUserModels(List<UserModel> originUserModels) {
        List<Map> userModels = new ArrayList<>();
        // An empty input returns a new empty list right away.
        if (originUserModels.isEmpty()) {
            TraceLog.mark("");
            return userModels;
        }
        for (UserModel userModel : originUserModels) {
            try {
                // Each model is parsed independently, so output order follows input order minus
                // the failed entries.
                userModels.add(GsonUtil.getGson().fromJson(userModel.originUserModel, HashMap.class));
            } catch (Exception e) {
                Logger.error("", "", e);
            } finally {
                TraceLog.mark("");
            }
        }
        return userModels;
    }
}
