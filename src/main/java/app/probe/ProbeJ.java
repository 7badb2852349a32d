/*
 * The constructor runs a running sum, a note-then-print, a guarded print and a flag-and-note
 * notice, in that order. The methods are independent and touch only System.out and TraceLog.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeJ {
    public ProbeJ() {
        sumLoop();
        emitMarker();
        guardedPrint();
        emitNotice();
    }

    public void emitNotice() {
        TraceLog.flag("");
        TraceLog.note("");
        System.out.println("");
    }

    public void emitMarker() {
        TraceLog.note("");
        System.out.println("");
    }

    public void sumLoop() {
        TraceLog.record("");
        int sum = 0;
        // Prints the totals 0 through 36; the two record calls bracket the whole loop.
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.record("");
    }

    public void guardedPrint() {
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        // This comes after the catch, so it runs even if println fails.
        TraceLog.record("");
    }
}
