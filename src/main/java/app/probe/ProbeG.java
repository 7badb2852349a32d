/*
 * The constructor runs a clock comparison, a guarded print, a running sum and a guarded print
 * bracketed by two flag calls, in that order. Nothing is stored between calls, and all output goes
 * to System.out and TraceLog.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeG {
    public ProbeG() {
        checkClock();
        guardedPrint();
        sumLoop();
        guardedPrintPair();
    }

    public void checkClock() {
        long base = System.currentTimeMillis();
        // Each condition reads the clock again, so the equal test compares a third reading against
        // base; the else branch runs when both later readings are past base.
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("");
        } else {
            System.out.println("");
        }
        TraceLog.note("");
        TraceLog.mark("");
    }

    public void sumLoop() {
        int sum = 0;
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.mark("");
    }

    public void guardedPrint() {
        TraceLog.note("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void guardedPrintPair() {
        // The matching flag after the try still runs if println throws, because the catch prints
        // the stack trace and swallows the exception.
        TraceLog.flag("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        TraceLog.flag("");
    }
}
