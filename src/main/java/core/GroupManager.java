/*
 * Forwards group operations to the GroupClient singleton, with each caller's typed ResultCallback
 * wrapped by typed. User status queries go through ConversationManager.fetch instead. The cls
 * argument reaches GroupClient unchanged; the wrapper only casts the result back to T and renames
 * the error method.
 */
package core;

import callback.ResultCallback;

import client.GroupClient;

import model.BaseResponse;

import result.DismissResult;
import result.GroupInfo;
import result.JoinResult;
import result.QuitResult;
import result.TopConversation;

import tech.fenmeria.newimcomponent.api.model.request.DismissGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.GroupMemberListRequest;
import tech.fenmeria.newimcomponent.api.model.request.JoinGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.KickoutGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.QuitGroupRequest;
import tech.fenmeria.newimcomponent.api.model.request.UserStatusRequest;

/** 群组：GroupClient 的群请求（ImClientImpl 的名字）；用户在线状态 */
public class GroupManager {

    public <T extends GroupInfo<?>> void kickoutGroup(KickoutGroupRequest request, Class<T> cls,
            ResultCallback<T> callback) {
        // GroupClient receives cls and an Object-typed callback; the wrapper turns its
        // BaseResponse into the caller's T.
        GroupClient.get().kickoutGroup(request, cls, typed(callback));
    }

    public <T extends JoinResult<?>> void joinGroup(JoinGroupRequest request, Class<T> cls,
            ResultCallback<T> callback) {
        GroupClient.get().joinGroup(request, cls, typed(callback));
    }

    public <T extends QuitResult<?>> void quitGroup(QuitGroupRequest request, Class<T> cls,
            ResultCallback<T> callback) {
        GroupClient.get().quitGroup(request, cls, typed(callback));
    }

    public <T extends DismissResult<?>> void dismissGroup(DismissGroupRequest request, Class<T> cls,
            ResultCallback<T> callback) {
        GroupClient.get().dismissGroup(request, cls, typed(callback));
    }

    public <T extends TopConversation<?, ?>> void getGroupMemberList(GroupMemberListRequest request, Class<T> cls,
            ResultCallback<T> callback) {
        GroupClient.get().getGroupMemberList(request, cls, typed(callback));
    }

    public <T> void queryUserStatus(UserStatusRequest request, Class<T> cls, ResultCallback<T> callback) {
        // Goes through ConversationManager.fetch, so its success and failure rules match the
        // conversation queries.
        ConversationManager.fetch(request, cls, data -> callback.onSuccess(data), callback::onFailure);
    }

    /** GroupClient 的 raw 应答转为 ImClientImpl 的泛型应答 */
    private static <T extends BaseResponse> ResultCallback<Object> typed(ResultCallback<T> callback) {
        return new ResultCallback<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(BaseResponse data) {
                callback.onSuccess((T) data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }
}
