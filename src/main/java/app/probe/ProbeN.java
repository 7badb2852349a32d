/*
 * The constructor runs two running sums, a guarded print and a note-then-print. The sums differ in
 * tracing: sumLoopTraced marks and flags only before its loop, while sumLoop puts a mark on each
 * side. All state is local.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeN {
    public ProbeN() {
        sumLoopTraced();
        guardedPrintLead();
        emitMarker();
        sumLoop();
    }

    public void guardedPrintLead() {
        TraceLog.flag("");
        TraceLog.mark("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void sumLoopTraced() {
        TraceLog.mark("lamzec2_1749457746472");
        TraceLog.flag("");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
    }

    public void sumLoop() {
        TraceLog.mark("");
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            // The last printed total is 36, from 0+1+…+8.
            System.out.println(sum + "");
        }
        TraceLog.mark("");
    }

    public void emitMarker() {
        TraceLog.note("");
        System.out.println("");
    }
}
