package model;

/** 即 immodel.UserInfo */
public class UserInfo extends immodel.UserInfo {
}
