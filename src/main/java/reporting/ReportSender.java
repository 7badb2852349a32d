/*
 * Sends link-quality reports through TrackerCore. With an id, the report first replaces that id's
 * latest entry in ReportStore; a null id skips storing.
 */
package reporting;

import tracker.config.TrackerCore;

/** 链接质量报告经 TrackerCore 发出（报告类标注了 @Track） */
public class ReportSender {
    public final ReportStore store;
    public final ConnInfoProvider info;

    public ReportSender(ReportStore store, ConnInfoProvider info) {
        this.store = store;
        this.info = info;
    }

    public void send(Object report, String id) {
        if (id != null) store.last.put(id, report);
        TrackerCore.getInstance().trackAnnotated(report);
    }
}
