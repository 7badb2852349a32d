package model;

/** 网络质量：result 1 好，2 慢，3 未知，4 不稳，5 断网；latencyScore 即网速分，throughputScore 即稳定分 */
public class QualityResult {
    public int result;
    public int latencyScore;
    public int latencyRating;
    public int throughputScore;
    public int throughputRating;

    public QualityResult(int result) {
        this.result = result;
    }

    public String getNetStatus() {
        return String.valueOf(result);
    }
}
