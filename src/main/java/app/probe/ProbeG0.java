/*
 * The constructor calls a marker print, a running sum, a notice and a date stamp, in that order,
 * and each call leaves no state behind. The date stamp sits between two record calls, and the
 * marker print sits between two identical mark calls.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeG0 {
    public ProbeG0() {
        emitMarker();
        sumLoopBounded();
        emitNotice();
        stampDate();
    }

    public Date stampDate() {
        TraceLog.record("");
        Date stamp = new Date();
        TraceLog.record("");
        return stamp;
    }

    public void emitMarker() {
        TraceLog.mark("fofrec2_1749457746466");
        System.out.println("ptrfoa0 " + "ptrfoa0");
        TraceLog.mark("fofrec2_1749457746466");
    }

    public void sumLoopBounded() {
        int sum = 0;
        TraceLog.record("");
        // The loop finishes with sum = 36 (0+1+…+8), and every partial total is printed.
        for(int i = 0; i < 9; i++) {
            sum += i;
            System.out.println(sum + "");
        }
        TraceLog.record("");
    }

    public void emitNotice() {
        TraceLog.flag("hepynd3_1749457746466");
        TraceLog.note("");
        System.out.println("");
    }
}
