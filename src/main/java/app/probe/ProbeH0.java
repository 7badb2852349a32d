/*
 * The constructor runs three guarded prints and one date capture. The guarded prints differ only
 * in where their TraceLog calls fall: before the try, after it, or on both sides. Each catch
 * prints and swallows the exception, so any trailing TraceLog calls still run if println throws.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeH0 {
    public ProbeH0() {
        guardedPrintPair();
        guardedPrintLead();
        captureDateTraced();
        guardedPrint();
    }

    public void guardedPrintLead() {
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        TraceLog.flag("");
        TraceLog.record("");
    }

    public Date captureDateTraced() {
        // The Date is taken before note and mark, so it holds the time from ahead of both.
        Date before = new Date();
        TraceLog.note("");
        TraceLog.mark("");
        return before;
    }

    public void guardedPrint() {
        TraceLog.mark("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void guardedPrintPair() {
        TraceLog.flag("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        TraceLog.flag("");
    }
}
