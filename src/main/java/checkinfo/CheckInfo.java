package checkinfo;

/** 人机校验信息，随请求原样上报 */
public class CheckInfo {
}
