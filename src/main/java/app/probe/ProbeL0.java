/*
 * The constructor prints a prefixed notice, then runs a guarded print, a running sum and a guarded
 * print bracketed by two flags with the same label. The methods share no state; each writes to
 * System.out and TraceLog.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeL0 {
    public ProbeL0() {
        emitNotice();
        guardedPrint();
        sumLoop();
        guardedPrintPair();
    }

    public void guardedPrintPair() {
        TraceLog.flag("ioseld3_1749457746537");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        TraceLog.flag("ioseld3_1749457746537");
    }

    public void sumLoop() {
        int sum = 0;
        // note runs after sum is set but before the loop, so it comes before all nine printed
        // totals (the last is 36).
        TraceLog.note("");
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
    }

    public void emitNotice() {
        System.out.println("suawia0 " + "suawia0");
        TraceLog.flag("");
    }

    public void guardedPrint() {
        TraceLog.note("");
        TraceLog.flag("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
