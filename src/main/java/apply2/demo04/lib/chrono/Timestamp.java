/*
 * Keeps one recorded wall-clock instant and measures elapsed time against
 * System.currentTimeMillis. The no-argument constructor starts at 0, so until recordTime is called
 * every elapsed value counts from the epoch and is very large.
 */
package apply2.demo04.lib.chrono;

public class Timestamp {
    private static final String TAG = "Timestamp";

    private long m_lRecordedTime;

    public Timestamp(long i_lInitTimeMillisecond) {
        m_lRecordedTime = i_lInitTimeMillisecond;
    }
    public Timestamp() {
        m_lRecordedTime = 0;
    }

    public void recordTime() {
        m_lRecordedTime = System.currentTimeMillis();
    }

    public long getPassedTimeMillisecond() {
        return System.currentTimeMillis() - m_lRecordedTime;
    }

    /**
     * Integer division truncates: 1999 ms elapsed gives 1 second.
     */
    public long getPassedTimeSecond() {
        return (System.currentTimeMillis() - m_lRecordedTime) / 1000;
    }


    // En : Check over passed
    // Ko : 체크시점 이후로 체크시간 이상 경과되었는지 확인
    public boolean passedMillisecond(long i_lCheckTimeMilliSecond) {
        return System.currentTimeMillis() - m_lRecordedTime >= i_lCheckTimeMilliSecond;
    }

    /**
     * Seconds are truncated before the comparison, so passedSecond(2) stays false until a full
     * 2000 ms have passed.
     */
    public boolean passedSecond(long i_lCheckTimeSecond) {
        return ((System.currentTimeMillis() - m_lRecordedTime) / 1000 >= i_lCheckTimeSecond);
    }
}
