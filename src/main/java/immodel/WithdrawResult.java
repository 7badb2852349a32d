package immodel;

import model.MessageVersion;

/** 撤回结果：撤回后的消息状态 */
public class WithdrawResult extends MessageVersion {
}
