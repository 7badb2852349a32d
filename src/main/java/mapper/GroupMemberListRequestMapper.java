/*
 * Turns a moon_getGroupMemberList call into a GroupMemberListRequest: target_id becomes the group
 * id, and extra is copied as given.
 */
package mapper;

import app.common.NumberConverter;

import io.flutter.plugin.common.MethodCall;

import tech.fenmeria.newimcomponent.api.model.request.GroupMemberListRequest;

/** moon_getGroupMemberList 的参数：target_id（群 id）、extra */
public final class GroupMemberListRequestMapper {
    private GroupMemberListRequestMapper() {
    }

    public static GroupMemberListRequest fromCall(MethodCall call) {
        GroupMemberListRequest request = new GroupMemberListRequest();
        // NumberConverter.toLong accepts the Integer or the Long that Flutter sends, depending on
        // the value's size.
        request.groupId = NumberConverter.toLong(call.argument("target_id"));
        request.extra = call.argument("extra");
        return request;
    }
}
