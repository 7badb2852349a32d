package app.model;

/** 探测失败记录：length 为错误码，label 为 http 路径，offset 为状态码 */
public class Record {
    public int type;
    public int length;
    public String label;
    public int offset;
}
