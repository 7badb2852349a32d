package tech.fenmeria.user;

/** 账号用户资料 */
public class NvwaUserProfile {
}
