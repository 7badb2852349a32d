/*
 * The constructor prints a marker line, then obtains three Dates and does not keep them. The Date
 * methods differ in order: captureDate and captureDateTraced take the Date before their TraceLog
 * calls, while stampDate calls record first.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeK {
    public ProbeK() {
        emitPair();
        captureDate();
        captureDateTraced();
        stampDate();
    }

    public void emitPair() {
        TraceLog.mark("gulrec2_1749457746539");
        // Two marks with different labels come before the single print.
        TraceLog.mark("nogguc2_1749457746539");
        System.out.println("obirna0 " + "obirna0");
    }

    public Date captureDate() {
        Date before = new Date();
        TraceLog.note("");
        TraceLog.record("");
        return before;
    }

    public Date captureDateTraced() {
        Date before = new Date();
        TraceLog.flag("dyrrod3_1749457746539");
        TraceLog.mark("");
        return before;
    }

    public Date stampDate() {
        TraceLog.record("");
        Date stamp = new Date();
        return stamp;
    }
}
