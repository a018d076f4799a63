package cn.callenia.common.entry;

/**
 * 融合服务器的返回：code 为 0 表示成功，data 为 JSON 文本
 */
public class ResultInfo {
    /**
     * Starts at -1 so an unfilled result reads as a failure. msg and data start as "" rather than
     * null.
     */
    public int code = -1;
    public String msg = "";
    public String data = "";
}
