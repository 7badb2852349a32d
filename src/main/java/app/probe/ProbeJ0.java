/*
 * The constructor runs a flagged clock check, a print bracketed by record calls, a mark-led clock
 * check and a guarded print bracketed by record calls. Both clock methods print an empty line
 * whichever branch runs. Only the TraceLog call before each one tells the two apart, and nothing
 * is shared between calls.
 */
package app.probe;

import tracing.TraceLog;

public class ProbeJ0 {
    public ProbeJ0() {
        checkClock();
        emitMarker();
        checkClockTraced();
        guardedPrintPair();
    }

    public void guardedPrintPair() {
        TraceLog.record("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The second record comes after the catch, so both record calls run whether or not println
        // throws.
        TraceLog.record("");
    }

    public void checkClock() {
        TraceLog.flag("");
        long base = System.currentTimeMillis();
        // Each condition takes its own clock reading; this first one is true only if the clock
        // moved back since base.
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("");
        } else {
            System.out.println("");
        }
    }

    public void emitMarker() {
        TraceLog.record("");
        System.out.println("");
        TraceLog.record("");
    }

    public void checkClockTraced() {
        TraceLog.mark("");
        long base = System.currentTimeMillis();
        if(System.currentTimeMillis() < base) {
            System.out.println("");
        } else if(System.currentTimeMillis() == base) {
            System.out.println("");
        } else {
            System.out.println("");
        }
    }
}
