/*
 * The constructor runs a running sum led by a note call, a print bracketed by marks, a
 * print-then-record notice and a running sum preceded by note and record. The methods share
 * nothing and produce output only through System.out and TraceLog.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeO {
    public ProbeO() {
        sumLoop();
        emitPair();
        emitNotice();
        sumLoopTraced();
    }

    public void emitNotice() {
        System.out.println("");
        TraceLog.record("");
    }

    public void emitPair() {
        TraceLog.mark("");
        System.out.println("");
        TraceLog.mark("");
    }

    public void sumLoopTraced() {
        TraceLog.note("");
        TraceLog.record("");
        int sum = 0;
        // Prints nine totals ending at 36; all the tracing for this method comes before the loop.
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
    }

    public void sumLoop() {
        TraceLog.note("");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
    }
}
