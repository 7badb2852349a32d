/*
 * The constructor obtains two Dates, then runs emitNotice, which prints then flags, and
 * emitMarker, which notes then prints. captureDate takes its Date before the flag call, and
 * captureDateTraced takes its Date between two mark calls.
 */
package app.probe;

import java.util.Date;
import tracing.TraceLog;

public class ProbeK0 {
    public ProbeK0() {
        captureDate();
        captureDateTraced();
        emitNotice();
        emitMarker();
    }

    public void emitMarker() {
        TraceLog.note("");
        System.out.println("akndad3 " + "akndad3");
    }

    public Date captureDate() {
        Date stamp = new Date();
        TraceLog.flag("");
        return stamp;
    }

    public Date captureDateTraced() {
        TraceLog.mark("");
        Date stamp = new Date();
        TraceLog.mark("");
        return stamp;
    }

    public void emitNotice() {
        System.out.println("");
        // Here flag comes after the print, the reverse of emitMarker, where note comes first.
        TraceLog.flag("mnfred3_1749457746471");
    }
}
