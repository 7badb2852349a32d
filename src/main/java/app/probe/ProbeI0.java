/*
 * The constructor makes a date stamp, then runs three guarded prints that differ only in the
 * TraceLog calls around them. Each catch prints the stack trace and returns normally, so no
 * exception from these prints leaves the constructor. It also means the trailing mark in
 * guardedPrintTail still runs.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeI0 {
    public ProbeI0() {
        stampDateTwice();
        guardedPrint();
        guardedPrintDouble();
        guardedPrintTail();
    }

    public Date stampDateTwice() {
        TraceLog.record("");
        TraceLog.record("");
        // The Date is created after both record calls, so it comes later than them.
        Date stamp = new Date();
        return stamp;
    }

    public void guardedPrintTail() {
        TraceLog.mark("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
        TraceLog.mark("");
    }

    public void guardedPrint() {
        TraceLog.record("");
        TraceLog.note("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void guardedPrintDouble() {
        TraceLog.flag("");
        TraceLog.flag("");
        try {
            System.out.println("");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
