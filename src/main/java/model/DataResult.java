package model;

/**
 * 通用数据结果（DataCallback 的结果类型）
 */
public class DataResult {
}
