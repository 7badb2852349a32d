/*
 * Turns connection-layer outcomes into quality tracking reports: push-link arrive, sync and ack
 * events, connect failures and results, probe errors, backup-link message counts, subscribe
 * results and connect timeouts each become a report object whose fields are filled with strings.
 * Push-link, probe and backup-count reports go straight to the TrackerCore singleton, most of them
 * under the "quality" group. Connect, subscribe and timeout reports go through a ReportSender,
 * tagged with a connection or subscribe id. Connect reports also list active connection uids read
 * from the shared ConnectionManager, and carry scores from the ReportManager singleton, which a
 * successful connect first feeds with a latency sample. The listener callbacks for probe, session,
 * channel, route and network events are each handed to ConnEventDispatcher together with this
 * instance.
 */
package app.connection.stats;

import android.text.TextUtils;

import app.connection.TransportConnection;

import app.model.Record;

import tracker.config.TrackerCore;

import reports.BackupResultReport;
import reports.ConnectReport;
import reports.ConnectResultReport;
import reports.LinkCaReport;
import reports.ProbeReport;
import reports.PushAckReport;
import reports.PushArriveReport;
import reports.PushSynReport;

import reporting.ConnInfoProvider;
import reporting.ReportSender;
import reporting.ReportStore;

import manager.ConnectionManager;

import address.ConnAddress;

import probe.ProbeEvent;

import session.SessionEvent;

import channel.ChannelEvent;

import action.ConnActionEvent;

import model.LatencySample;
import model.QualityResult;

import net.brarolix.ReportManager;

import protocol.ActionCodes;

import network.NetUtils;

import trace.TraceLog;

import subscribe.HttpBackMsgCountEvent;
import subscribe.SubscribeResultEvent;

import tech.fenmeria.comm.conn.core.InkeConnException;

import connresult.ConnErrorEvent;
import connresult.ConnectResult;
import connresult.ConnectedAddr;
import connresult.FailedAddress;
import route.RouteInfo;

import listener.ConnEventDispatcher;
import listener.ConnEventListener;

import userevent.ReportEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Link quality report.
 */
public class ConnQualityReporter implements ReportEventListener, ConnEventListener {

    /**
     * Source of the live session whose connections fill each connect report's active list; it is
     * also handed to the sender's ConnInfoProvider.
     */
    public final ConnectionManager connManager;

    public final ReportSender reporter;

    public ConnQualityReporter(ConnectionManager connManager) {
        // Each reporter builds its sender around a new ReportStore, so no store is shared between
        // reporter instances.
        this.reporter = new ReportSender(new ReportStore(), new ConnInfoProvider(connManager));
        this.connManager = connManager;
    }

    @Override
    public void reportPushLinkArrive(long uid, List<String> taskList) {
        PushArriveReport report = new PushArriveReport();
        report.uid = String.valueOf(uid);
        // Task ids are joined with commas into one field, e.g. ["a","b"] becomes "a,b"; an empty
        // list gives an empty string.
        report.taskid = TextUtils.join(",", taskList);
        TrackerCore.getInstance().trackDefault(report, "push_link_arrive", "quality", false);
    }

    @Override
    public void reportPushLinkSyn(long uid, List<String> taskList, int stat, Throwable t) {
        TraceLog.mark("zexatc2_1749457746643");

        PushSynReport report = new PushSynReport();
        report.uid = String.valueOf(uid);
        report.taskid = TextUtils.join(",", taskList);
        report.stat = String.valueOf(stat);
        // Cause is filled only when stat is non-zero and a throwable is given; e.g. stat 2 with an
        // IOException gives the exception's class name followed by its message, while stat 0 or a
        // null t leaves it empty.
        report.cause = stat == 0 ? "" : (t == null ? "" : ConnStatUtils.describeError(t));
        TrackerCore.getInstance().trackDefault(report, "push_link_syn", "quality", false);
    }

    @Override
    public void reportPushLinkAck(long uid, List<String> taskList) {
        PushAckReport report = new PushAckReport();
        report.uid = String.valueOf(uid);
        report.taskid = TextUtils.join(",", taskList);
        TrackerCore.getInstance().trackDefault(report, "push_link_ack", "quality", false);
    }

    @Override
    public void reportConnectFailure(ConnErrorEvent connErrorEvent) {
        List<FailedAddress> failedList = connErrorEvent.failures;
        // No failures means there is nothing to report; otherwise the first entry becomes the main
        // attempt and any remaining entries become other_failed_addrs.
        if (failedList == null || failedList.isEmpty()) {
            return;
        }
        FailedAddress firstFailed = failedList.get(0);
        List<FailedAddress> otherFailed = failedList.size() > 1 ? failedList.subList(1, failedList.size()) : null;
        // An invalid-address error or the empty placeholder address means no real connect attempt
        // was made, so the failure is dropped.
        if (firstFailed.error instanceof InkeConnException.InvalidConnAddressException
                || ConnAddress.emptyAddress.equals(firstFailed.address)) {
            return;
        }

        boolean noNetWork = firstFailed.error instanceof InkeConnException.NoNetWorkException;
        // A no-network first failure is dropped only if every other non-null failure is also
        // no-network, or if there are no others; e.g. first no-network plus one timeout elsewhere
        // is still reported, because the loop clears backupNetWork.
        boolean backupNetWork = true;
        if (noNetWork && otherFailed != null) {
            for (FailedAddress f : otherFailed) {
                if (f != null && !(f.error instanceof InkeConnException.NoNetWorkException)) {
                    backupNetWork = false;
                    break;
                }
            }
        }
        if (noNetWork && backupNetWork) {
            return;
        }

        //cur connnection failed
        // 0: success  1:fail
        ConnectReport report = new ConnectReport();
        ConnAddress address = firstFailed.address;
        report.stat = "1";
        report.host = address.ip;
        report.port = ConnStatUtils.formatInt(address.port);
        report.cost = ConnStatUtils.formatLong(firstFailed.cost);
        report.cause = ConnStatUtils.describeError(firstFailed.error);

        report.conn_state = ConnStatUtils.getConnState();
        report.address_refresh_time = ConnStatUtils.formatLong(address.createTime);

        // Each further failed address gets its own entry with host, port, refresh time, cost and
        // cause.
        if (otherFailed != null) {
            for (FailedAddress f : otherFailed) {
                //other failed address
                ConnAddress addr = f.address;
                ConnectReport.AddrReport addrReport = new ConnectReport.AddrReport();
                addrReport.host = addr.ip;
                addrReport.port = ConnStatUtils.formatInt(addr.port);
                addrReport.address_refresh_time = ConnStatUtils.formatLong(addr.createTime);

                addrReport.cost = ConnStatUtils.formatLong(f.cost);
                addrReport.cause = ConnStatUtils.describeError(f.error);
                report.other_failed_addrs.add(addrReport);
            }
        }

        report.total_flag = "0";
        // active holds the uid of every non-null connection in the current session, and is empty
        // when the client or session is missing.
        report.active = new ArrayList<>();
        List<TransportConnection> connections = ConnStatUtils.getActiveConnections(this.connManager);
        for (TransportConnection connection : connections) {
            if (connection != null) {
                report.active.add(connection.getUid());
            }
        }

        // This path adds no latency sample before reading scores, unlike reportConnectResult.
        QualityResult qualityReport = ReportManager.getInstance().getResult();
        report.net_status = qualityReport.getNetStatus();
        report.net_score = String.valueOf(qualityReport.latencyScore);
        report.stability_score = String.valueOf(qualityReport.throughputScore);
        report.wait_score = String.valueOf(ReportManager.getInstance().getScore());

        // The report is sent under the id of the first failed attempt.
        reporter.send(report, firstFailed.id);
    }

    @Override
    public void reportConnectResult(ConnectResult result) {
        // connected may be null; then host, port, cost and refresh time are sent as empty strings
        // while stat still says success.
        ConnectedAddr connected = result.connected;
        //success addr
        ConnAddress address = connected == null ? null : connected.address;
        //success connection
        ConnectReport report = new ConnectReport();

        // 0: success  1:fail
        report.stat = "0";
        //success addr
        report.host = address == null ? "" : address.ip;
        report.port = address == null ? "" : ConnStatUtils.formatInt(address.port);
        report.cost = connected == null ? "" : ConnStatUtils.formatLong(connected.cost);
        report.cause = "";

        report.conn_state = ConnStatUtils.getConnState();
        report.address_refresh_time = address == null ? "" : ConnStatUtils.formatLong(address.createTime);

        // Every failure in the result is listed under other_failed_addrs, unlike
        // reportConnectFailure, which keeps the first failure as the main entry.
        List<FailedAddress> failAdds = result.failures;
        if (failAdds != null) {
            for (FailedAddress f : failAdds) {
                //other failed address
                ConnectReport.AddrReport addrReport = new ConnectReport.AddrReport();
                ConnAddress addr = f.address;
                addrReport.host = addr.ip;
                addrReport.port = ConnStatUtils.formatInt(addr.port);
                addrReport.address_refresh_time = ConnStatUtils.formatLong(addr.createTime);

                addrReport.cost = ConnStatUtils.formatLong(f.cost);
                addrReport.cause = ConnStatUtils.describeError(f.error);
                report.other_failed_addrs.add(addrReport);
            }
        }

        report.total_flag = "0";
        report.active = new ArrayList<>();
        // The connection that just succeeded is listed first when its id is non-empty, and the
        // loop below skips that uid so it appears once; e.g. id c2 with session connections c1 and
        // c2 gives [c2, c1].
        if (!TextUtils.isEmpty(result.id)) {
            report.active.add(result.id);
        }
        List<TransportConnection> connections = ConnStatUtils.getActiveConnections(this.connManager);
        for (TransportConnection connection : connections) {
            if (connection != null && !connection.getUid().equals(result.id)) {
                report.active.add(connection.getUid());
            }
        }

        //等待链接成功时,根据耗时添加样本
        if (result.connected != null) {
            // The sample is added before getResult so that the scores written below already
            // include this connect's cost.
            ReportManager.getInstance().addReport(new LatencySample(result.connected.cost));
        }
        QualityResult qualityReport = ReportManager.getInstance().getResult();
        report.net_status = qualityReport.getNetStatus();
        report.net_score = String.valueOf(qualityReport.latencyScore);
        report.stability_score = String.valueOf(qualityReport.throughputScore);
        report.wait_score = String.valueOf(ReportManager.getInstance().getScore());

        reporter.send(report, result.id);
    }

    @Override
    public void onUserEvent(Object evt) {
        // Dispatches by runtime type; unknown event types are ignored, as are ConnActionEvent
        // types other than 2 (reported as a main-link timeout) and 3 (reported as a backup-link
        // timeout).
        if (evt instanceof Record) {
            reportConnError((Record) evt);
        } else if (evt instanceof HttpBackMsgCountEvent) {
            reportBackupLink((HttpBackMsgCountEvent) evt);
        } else if (evt instanceof SubscribeResultEvent) {
            reportLinkResult((SubscribeResultEvent) evt);
        } else if (evt instanceof ConnActionEvent) {
            ConnActionEvent connActionEvent = (ConnActionEvent) evt;
            int type = connActionEvent.type;
            String id = connActionEvent.id;
            ConnAddress address = connActionEvent.address;
            if (type == 2) {
                reportConnTimeout(id, address);
            } else if (type == 3) {
                reportBackupTimeout(id, address);
            }
        }
    }

    public final void reportConnError(Record errResult) {
        final int type = errResult.type;
        final int errorCode = errResult.errorCode;
        final String httpPath = errResult.httpPath;
        final int statuscode = errResult.statusCode;
        ProbeReport report = new ProbeReport();
        report.failed_cause = httpPath;
        report.status_code = statuscode;
        report.error_code = errorCode;

        // failed_code is chosen in order: no network overrides everything, then the record type,
        // then a 200 status with error code 0 is filed as 1003 like type 1003, and everything else
        // as 1002; e.g. network up, type 1002, status 500 gives 1002.
        if (!NetUtils.isNetworkAvailable(true)) {
            report.failed_code = 1000;      //无网络
        } else if (type == 1001
                || type == 1004
                || type == 1005) {
            report.failed_code = 1001;
        } else if (type == 1003) {
            report.failed_code = 1003;
        } else if (statuscode == 200 && errorCode == 0) {
            report.failed_code = 1003;
        } else {
            report.failed_code = 1002;
        }
        TrackerCore.getInstance().trackAnnotated(report);
    }

    public final void reportBackupLink(HttpBackMsgCountEvent msgCountEvent) {
        LinkCaReport report = new LinkCaReport();
        report.cost = String.valueOf(msgCountEvent.cost);
        // code is "200" on success, otherwise the event's error message.
        report.code = msgCountEvent.success ? "200" : msgCountEvent.errorMsg;
        report.conn_state = ConnStatUtils.getConnState();
        report.msg_count = String.valueOf(msgCountEvent.msgCount);
        TrackerCore.getInstance().trackDefault(report, "link_ca_backup", "quality", false);
    }

    public final void reportLinkResult(SubscribeResultEvent event) {
        TraceLog.log("");
        // CONNECT actions produce a main-link result report and every other action a backup report
        // with the same fields; both are sent under the subscribe id.
        if (event.action == ActionCodes.CONNECT) {
            //主链接 0: 成功 1: 失败
            ConnectResultReport report = new ConnectResultReport();
            report.stat = event.success ? "0" : "1";
            report.host = event.host;
            report.port = event.port;
            report.cost = ConnStatUtils.formatLong(event.cost);
            // On failure the response code is written in hex, e.g. a code of 500 gives "1f4".
            report.cause = event.success ? "" : ConnStatUtils.formatErrorCode(event.resCode);
            report.conn_state = ConnStatUtils.getConnState();
            reporter.send(report, event.subscribeId);
        } else {
            //备链接 0: 成功 1: 失败
            BackupResultReport report = new BackupResultReport();
            report.stat = event.success ? "0" : "1";
            report.host = event.host;
            report.port = event.port;
            report.cost = ConnStatUtils.formatLong(event.cost);
            report.cause = event.success ? "" : ConnStatUtils.formatErrorCode(event.resCode);
            report.conn_state = ConnStatUtils.getConnState();
            reporter.send(report, event.subscribeId);
        }
    }

    /**
     * address must be non-null, since its ip and port are read directly; the cost is a fixed 10000
     * with cause "timeout" rather than a measured duration.
     */
    public final void reportConnTimeout(String id, ConnAddress address) {
        TraceLog.warn("");
        ConnectResultReport report = new ConnectResultReport();
        report.stat = "1";
        report.host = address.ip;
        report.port = ConnStatUtils.formatInt(address.port);
        report.cost = "10000";
        report.cause = "timeout";
        report.conn_state = ConnStatUtils.getConnState();
        reporter.send(report, id);
    }

    /**
     * Fills the same fields as reportConnTimeout but as a backup report.
     */
    public final void reportBackupTimeout(String id, ConnAddress address) {
        TraceLog.mark("");
        TraceLog.log("");
        BackupResultReport report = new BackupResultReport();
        report.stat = "1";
        report.host = address.ip;
        report.port = ConnStatUtils.formatInt(address.port);
        report.cost = "10000";
        report.cause = "timeout";
        report.conn_state = ConnStatUtils.getConnState();
        reporter.send(report, id);
    }

    @Override
    public void onProbeEvent(ProbeEvent event) {
        ConnEventDispatcher.onProbeEvent(this, event);
    }

    @Override
    public void onSessionEvent(SessionEvent sessionEvent) {
        ConnEventDispatcher.onSessionEvent(this, sessionEvent);
    }

    @Override
    public void onChannelEvent(ChannelEvent channelEvent) {
        ConnEventDispatcher.onChannelEvent(this, channelEvent);
    }

    @Override
    public void onSessionClosed(SessionEvent sessionEvent) {
        ConnEventDispatcher.onSessionClosed(this, sessionEvent);
    }

    @Override
    public void onChannelClosed(ChannelEvent channelEvent) {
        ConnEventDispatcher.onChannelClosed(this, channelEvent);
    }

    @Override
    public void onTimeoutEvent(long timeoutCnt) {
        ConnEventDispatcher.onTimeoutEvent(this, timeoutCnt);
    }

    @Override
    public void onReconnectEvent() {
        ConnEventDispatcher.onReconnectEvent(this);
    }

    @Override
    public void onAddressListEvent(List addressList) {
        ConnEventDispatcher.onAddressListEvent(this, addressList);
    }

    @Override
    public void onRouteEvent(RouteInfo routeInfo) {
        ConnEventDispatcher.onRouteEvent(this, routeInfo);
    }

    @Override
    public void onRouteUpdateEvent(ConnectedAddr connectedAddr, List failAdds) {
        ConnEventDispatcher.onRouteUpdateEvent(this, connectedAddr, failAdds);
    }

    @Override
    public void onNetworkChange() {
        ConnEventDispatcher.onNetworkChange(this);
    }

    @Override
    public void onLinkIdle() {
        ConnEventDispatcher.onLinkIdle(this);
    }

    @Override
    public void onActiveListEvent(List actives) {
        ConnEventDispatcher.onActiveListEvent(this, actives);
    }

    @Override
    public void onHeartbeatEvent(long heartbeatCnt) {
        ConnEventDispatcher.onHeartbeatEvent(this, heartbeatCnt);
    }

    @Override
    public void onLinkRecovered() {
        ConnEventDispatcher.onLinkRecovered(this);
    }
}
