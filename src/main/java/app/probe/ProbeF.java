/*
 * Runs four routines once, in constructor order: a traced running sum, a guarded empty print, a
 * date capture and a plain running sum. No state is shared between them, and each one only writes
 * to System.out and makes TraceLog calls.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeF {
    public ProbeF() {
        sumLoopTraced();
        guardedPrint();
        captureDate();
        sumLoop();
    }

    public Date captureDate() {
        // The Date is created before both TraceLog calls, so it holds the time from just before
        // the tracing.
        Date before = new Date();
        TraceLog.note("");
        TraceLog.record("");
        return before;
    }

    public void sumLoop() {
        int sum = 0;
        // For i = 0..8 this prints the running totals 0, 1, 3, 6, 10, 15, 21, 28, 36.
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.record("");
    }

    public void guardedPrint() {
        TraceLog.record("");
        TraceLog.mark("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void sumLoopTraced() {
        TraceLog.mark("");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.mark("");
    }
}
